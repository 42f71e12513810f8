/*
 * Shows a calendar where one child's attendance range is picked, with an
 * AddChildAttendanceViewModel that loads attendance per month and turns selections into text.
 * onCreate reads the week days, week limit and children from the arguments, attaches the LiveData
 * observers, hands the children to the view model and starts it. initView then configures
 * calendar_view and the buttons, using the values onCreate read. Month arrows shift
 * calendar_view.currentDate and reload that month's attendance. A date selection comes back
 * through datesLiveData and enables next_btn, which passes the view model's child, range, dates
 * text and overlap flag to ChildScheduleAttendanceFlow.
 */
package eu.soldebex.android.app.children.attendance.mobile.attendanceOptions

import android.os.Bundle
import android.view.View
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.AddChildAttendanceViewModel
import eu.soldebex.android.app.children.attendance.flow.ChildScheduleAttendanceFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.fragment_child_attendance_calendar.*
import org.joda.time.LocalDate
import org.kodein.di.generic.factory

/**
 * Fragment that responsible to load and show add attendance calendar.
 */
class AddChildAttendanceFragment : BaseFragment() {

    /**
     * Injected factory providing the add child attendance view model.
     */
    private val viewModelProvider: (BaseFragment) ->
    AddChildAttendanceViewModel by factory()


    /**
     * Injected factory providing the add child attendance flow to navigate to different places.
     */
    private val childScheduleAttendanceFlowProvider: (BaseActivity) ->
    ChildScheduleAttendanceFlow by factory()


    /**
     * AddChildAttendanceViewModel
     */
    lateinit var addChildAttendanceViewModel: AddChildAttendanceViewModel

    /**
     * Schedule attendance flow
     */
    private lateinit var childScheduleAttendanceFlow: ChildScheduleAttendanceFlow

    /**
     * Field for allowed weeks number.
     */
    private var limitedWeeksNumber: Int = 0

    /**
     * Fields for week days list.
     */
    private var weekDays: List<OpeningHourDayModel> = emptyList()

    /**
     * Override to provide viewModel.
     */
    override fun getBaseViewModel(): BaseViewModel = addChildAttendanceViewModel


    /**
     * Override to provide layout resource id.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_child_attendance_calendar


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit view model is assigned here, before getBaseViewModel or any observer can
        // read it.
        addChildAttendanceViewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, as the cast requires.
        childScheduleAttendanceFlow = childScheduleAttendanceFlowProvider(activity as BaseActivity)

        // Without arguments the week days become an empty list and the week limit 0; getInt also
        // yields 0 for a missing key.
        weekDays = arguments?.getParcelableArrayList(ARG_WEEK_DAYS) ?: emptyList()
        limitedWeeksNumber = arguments?.getInt(ARG_LIMITED_WEEK_NUMBER) ?: 0

        // All observers are attached before the children list is set and start() is called.
        observerError(addChildAttendanceViewModel, this)

        observeLoadingVisible(addChildAttendanceViewModel, this)

        observeToShowCustomDays()

        observeToRefresh()

        observeToEnableChildrenList()

        observeOnDatesSelected()

        addChildAttendanceViewModel.setChildrenList(arguments?.getParcelableArrayList(ARG_CHILDREN)
            ?: emptyList())

        addChildAttendanceViewModel.start()
    }


    /**
     * Method responsible to observe on custom days.
     */
    private fun observeToShowCustomDays() {
        // The calendar only redraws after notifyDataChanged, so new day data alone is not shown.
        addChildAttendanceViewModel.customDaysLiveData.observe(this) {customDays ->
            calendar_view.setDaysData(customDays)
            calendar_view.notifyDataChanged()
        }
    }


    /**
     * @inheritDoc
     */
    override fun showError(error: String) {
        this.errorDialog(error) {}
    }


    /**
     * Override to init view.
     */
    override fun initView(view: View) {
        super.initView(view)

        calendar_view.setLimitedWeeksNumber(limitedWeeksNumber)
        // Day names come from each model's toString, while the weekend list below uses dayName.
        calendar_view.setWeekDays(weekDays.map { openingHourDayModel ->
            openingHourDayModel.toString()
        })
        calendar_view.setOnMonthChanged {
            month_text_view.text = it
        }
        // The label is the localized week word followed by the number, e.g. "Week 3".
        calendar_view.setOnWeeksChanged {
            weeks_text_view.text =
                "${getString(R.string.week)} $it"
        }

        // The selection is only forwarded here; its formatted result returns through
        // datesLiveData.
        calendar_view.setOnDatesSelected { startDate, endDate, startWeekDay, endWeekDay ->
            addChildAttendanceViewModel.onDateSelected(startDate, endDate, startWeekDay, endWeekDay)
        }

        calendar_view.setWeekEndDays(weekDays.filter { openingHourDayModel ->
            openingHourDayModel.isWeekend
        }.map { openingHourDayModel ->
            openingHourDayModel.dayName
        })

        // The first month shown is the one containing today's date.
        setMonthDays()

        // Joda's plusMonths keeps the day of month when it can and otherwise clamps it, e.g. 31
        // January becomes 28 or 29 February. The calendar is redrawn before that month's
        // attendance is requested.
        next_month_image_view.setOnClickListener {
            val monthDate = calendar_view.currentDate.plusMonths(1)
            setMonthDays(monthDate)
            addChildAttendanceViewModel.loadChildAttendance(monthDate)
        }

        previous_month_image_view.setOnClickListener {
            val monthDate = calendar_view.currentDate.minusMonths(1)
            setMonthDays(monthDate)
            addChildAttendanceViewModel.loadChildAttendance(monthDate)
        }

        // The view model is told the chosen child before its name is shown, so a later next_btn
        // click uses that child.
        select_children_layout.setOnClickListener {
            it.showSelectPopUp(
                addChildAttendanceViewModel.childrenList,
                callback = { _, child, _ ->
                    addChildAttendanceViewModel.onChildClicked(child)
                    child_name_text_view.text = child.fullName
                }
            )
        }

        // Working days are computed once per view creation and reused by every next_btn click.
        val workingDays = weekDays.filter { openingHourDayModel -> !openingHourDayModel.isWeekend }

        // The child, dates and overlap flag are read from the view model at click time, so they
        // reflect the latest selection.
        next_btn.setOnClickListener {
            childScheduleAttendanceFlow.openChildAttendanceOptionsScreen(
                addChildAttendanceViewModel.childModel,
                addChildAttendanceViewModel.fromDate,
                addChildAttendanceViewModel.toDate,
                addChildAttendanceViewModel.datesText,
                workingDays,
                addChildAttendanceViewModel.isOverLapping)
        }
    }



    /**
     * Method responsible to set month days.
     */
    private fun setMonthDays(monthDate: LocalDate = LocalDate()) {
        calendar_view.setDaysOfMonth(monthDate)
    }


    /**
     * Method responsible to observe on calendar to refresh.
     */
    private fun observeToRefresh() {
        // Each refresh signal reloads attendance for the month currently displayed, not for today.
        addChildAttendanceViewModel.calendarRefreshedLiveData.observe(this) {
            refresh()
        }
    }


    /**
     * @inheritDoc
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
    }


    /**
     * @inheritDoc
     */
    override fun refresh() {
        // Uses calendar_view.currentDate, which the month arrows change, so the reload matches the
        // visible month.
        addChildAttendanceViewModel.loadChildAttendance(calendar_view.currentDate)
    }


    /**
     * Method responsible to observe on children list live data.
     */
    private fun observeToEnableChildrenList() {
        // The child picker is enabled only when there are at least two children. The first child
        // is selected automatically and its name shown.
        addChildAttendanceViewModel.childrenLiveDataEnabled.observe(this) {children ->
            select_children_layout.isEnabled = children.size > 1
            addChildAttendanceViewModel.onChildClicked(children.first())
            child_name_text_view.text = children.first().fullName
        }
    }


    /**
     * Method responsible to observe on dates.
     */
    private fun observeOnDatesSelected() {
        // next_btn is enabled by the first selected dates and is not disabled again in this
        // fragment.
        addChildAttendanceViewModel.datesLiveData.observe(this) {selectedDates ->
            selected_dates_text_view.visible()
            selected_dates_text_view.text = selectedDates
            next_btn.isEnabled = true
        }
    }


    companion object {

        /**
         * Argument constants.
         */
        private const val ARG_CHILDREN = "arg_children"
        /**
         * These keys are shared by newInstance and onCreate, so a key changed in one place must
         * change in both.
         */
        private const val ARG_WEEK_DAYS = "arg_week_days"
        private const val ARG_LIMITED_WEEK_NUMBER = "arg_limited_week_number"

        /**
         * Method responsible to create new instance.
         */
        fun newInstance(weekDays: List<OpeningHourDayModel>,
                        childrenList: List<ChildModel>,
                        limitedWeeksNumber: Int): AddChildAttendanceFragment {
            // The lists and the week limit are stored as fragment arguments, which onCreate reads
            // back under the same keys.
            return AddChildAttendanceFragment().apply {
                setArgs(
                    ARG_CHILDREN to childrenList,
                    ARG_LIMITED_WEEK_NUMBER to limitedWeeksNumber,
                    ARG_WEEK_DAYS to weekDays
                )
            }
        }
    }

}
