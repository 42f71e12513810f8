/*
 * Hosts the calendar screen and swaps the child fragment in the container between a list, a months
 * list on tablets and a month grid. The view model drives it. Its selected option sets the label
 * and, on first arrival, places the first child fragment. Its add-action ids fill the speed-dial
 * button, and its opening-hours result opens the add-attendance flow. Later option changes do not
 * replace the child fragment here. Create screens are opened through the calendar flow controller,
 * which is built with this fragment's activity, and that activity must be a BaseActivity.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.calendar.flow.CalenderFlow
import eu.soldebex.android.app.calendar.flow.CalenderFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * Hosts the calendar: the month grid (months list on tablets) or the week list, the choice of
 * calendar and the add button.
 */
class CalendarFragment : BaseFragment() {

    companion object {
        fun newInstance() = CalendarFragment()
    }

    /**
     * Kodein factory that yields the view model for a given fragment.
     */
    private val viewModelProvider: (BaseFragment) -> CalenderViewModel by factory()
    private lateinit var viewModel: CalenderViewModel
    private lateinit var calendarFlow: CalenderFlow
    private var isListMode = false

    override fun getLayoutResId(): Int = R.layout.fragment_calendar

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "calendar"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast throws if the host activity is not a BaseActivity.
        calendarFlow = CalenderFlowController(this, activity as BaseActivity)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        // Observed with the fragment as owner, so updates arrive only once it is started and its
        // view exists, which requireView needs. A child fragment is placed only when the container
        // is empty, so later options keep the current child fragment.
        viewModel.selectedOptionLiveData.observe(this) { option ->
            requireView().findViewById<TextView>(R.id.calendar_option_text_view).text = option.label
            if (childFragmentManager.findFragmentById(R.id.calendar_container) == null) showCalendar()
        }
        viewModel.addActionsLiveData.observe(this) { showAddActions(it) }
        // The pair carries the opening hours and the children.
        viewModel.openAddChildAttendanceLiveData.observe(this) { (weekDays, children) ->
            calendarFlow.openAddChildAttendance(weekDays, children, 0)
        }
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.calendar_option_text_view).setOnClickListener { showCalendarOptions(it) }
        // Each tap flips between list mode and the grid or months view, then replaces the child
        // fragment.
        view.findViewById<ImageView>(R.id.view_mode_image_view).setOnClickListener {
            isListMode = !isListMode
            showCalendar()
        }
        view.findViewById<SpeedDialView>(R.id.add_calendar_item_button).setOnActionSelectedListener { action ->
            when (action.id) {
                R.id.addCalendarEvent -> calendarFlow.showCreateEvent()
                R.id.addCalendarActivity -> calendarFlow.showCreateActivity()
                // A holiday needs the current institute's id. When there is no institute, nothing
                // opens.
                R.id.addCalendarHoliday -> viewModel.getCurrentInstitute { institute ->
                    institute?.let { calendarFlow.showCreateHoliday(it.id, 0) }
                }
                R.id.addCalendarAttendance -> viewModel.onAddAttendanceClicked()
            }
            // The dial closes after any action, and returning true marks the selection as handled.
            view.findViewById<SpeedDialView>(R.id.add_calendar_item_button).close()
            true
        }
    }

    private fun showCalendar() {
        val option = viewModel.selectedOption
        // List mode takes precedence over the tablet check, and the grid is the fallback for
        // phones. The option is read from the view model's property, which is set before its
        // LiveData value is posted.
        val fragment = when {
            isListMode -> CalendarListFragment.newInstance(menuOption = option)
            isTablet() -> CalendarMonthsFragment.newInstance(menuOption = option)
            else -> CalendarGridFragment.newInstance(menuOption = option)
        }
        // The icon shows the mode that a tap switches to.
        requireView().findViewById<ImageView>(R.id.view_mode_image_view)
            .setImageResource(if (isListMode) R.drawable.ic_calendar_grid_mode else R.drawable.ic_calendar_list_mode)
        // replace leaves at most one calendar fragment in the container.
        childFragmentManager.beginTransaction().replace(R.id.calendar_container, fragment).commit()
    }

    private fun showCalendarOptions(anchor: View) {
        // Nothing happens until the options have been loaded.
        val options = viewModel.calendarOptionsLiveData.value ?: return
        PopupMenu(requireContext(), anchor).apply {
            // Each menu item's id is the option's optionID and its order is the option's index, so
            // a click is mapped back to its option by that id.
            options.forEachIndexed { index, option -> menu.add(0, option.optionID, index, option.label) }
            setOnMenuItemClickListener { item ->
                options.firstOrNull { it.optionID == item.itemId }?.let { viewModel.onCalendarOptionSelected(it) }
                true
            }
        }.show()
    }

    private fun showAddActions(actions: List<Int>) {
        val addButton = requireView().findViewById<SpeedDialView>(R.id.add_calendar_item_button)
        addButton.clearActionItems()
        actions.forEach { id ->
            val (icon, label) = when (id) {
                R.id.addCalendarEvent -> R.drawable.ic_new_calendar_design_event to R.string.event
                R.id.addCalendarActivity -> R.drawable.ic_new_calendar_design_activity to R.string.activity
                R.id.addCalendarHoliday -> R.drawable.ic_deciduous_tree to R.string.holiday_feedback
                else -> R.drawable.ic_calendar_attendance to R.string.attendance_schedule
            }
            addButton.addActionItem(SpeedDialActionItem.Builder(id, icon).setLabel(getString(label)).create())
        }
        // The button is hidden when no action is allowed.
        addButton.visible(actions.isNotEmpty())
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
