/*
 * Shows a list of months above the calendar items (events, activities, holidays, leave) of a
 * chosen day, feeding a view model's LiveData into two adapters. onCreate gets the view model from
 * a Kodein factory, reads the menu option argument, registers every observer and calls start().
 * initView then builds both adapters and recycler views, asks the view model for permissions and
 * months, and creates the skeleton loader. The observers use fields assigned in initView, so they
 * rely on those being set before the first value arrives. Detail and edit actions go through
 * CalenderFlow, while each delete first asks for confirmation in a ConfirmDialog and then calls
 * the view model.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.soldebex.domain.entities.MenuItemModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.calendar.flow.CalenderFlow
import eu.soldebex.android.app.calendar.flow.CalenderFlowController
import eu.soldebex.android.app.calendar.presentation.CalendarDayItemsGridAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import org.kodein.di.generic.factory
import java.util.Locale

class CalendarMonthsFragment : BaseFragment() {

    private lateinit var calendarMonthsViewModel: CalendarMonthsViewModel
    private lateinit var monthsAdapter: CalendarMonthsAdapter
    private lateinit var calendarAdapter: CalendarDayItemsGridAdapter
    private lateinit var calendarFlow: CalenderFlow
    private lateinit var selectedMenuItem: MenuItemModel
    /**
     * Read only once, as canEditStatus when the items adapter is built; permissions that arrive
     * later reach the adapter through setPermissionGranted instead.
     */
    private var isPermissionGranted = false
    /**
     * Assigned at the end of initView; show() in the loader observer and hide() in the load
     * observer and showError need it to exist by then.
     */
    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    /**
     * Kodein factory delegate that builds the view model for a given fragment; it is called once
     * in onCreate.
     */
    private val monthsViewModelProvider: (BaseFragment) -> CalendarMonthsViewModel by factory()


    /**
     * Passes event days, holidays, closing days and the clear flag to the months adapter, which
     * marks those days in the month views.
     */
    private fun observeToShowCustomDays() {
        calendarMonthsViewModel.customDaysLiveData.observe(this) {
            monthsAdapter.setCustomDays(
                it.eventsDays,
                it.holidays,
                it.closingDays,
                it.clearData
            )
        }
    }

    private fun observeToRefresh() {
        calendarMonthsViewModel.calendarRefreshedLiveData.observe(this) { refresh() }
    }

    private fun observeToShowLoader() {
        calendarMonthsViewModel.showLoaderLiveData.observe(this) {
            recyclerViewSkeletonScreen.show()
        }
    }

    /**
     * Hides the skeleton, replaces the item list and shows the empty-state layout exactly when the
     * new list is empty.
     */
    private fun observeToLoadCalendar() {
        calendarMonthsViewModel.loadCalendarSuccessLiveData.observe(this) {
            recyclerViewSkeletonScreen.hide()
            calendarAdapter.setNewData(it)
            requireView().findViewById<LinearLayout>(R.id.no_data_available_layout).visible(it.isEmpty())

        }
    }

    companion object {
        private const val ITEMS_THRESHOLD = 5
        private const val ARG_ID = "id"
        private const val ARG_DESTINATION_ID = "destination_id"
        private const val ARG_MENU_OPTION = "menu_option"

        /**
         * Defaults are -1 and an empty id; onCreate reads back only the menu option, which must be
         * Parcelable to be stored in the arguments.
         */
        fun newInstance(
            destinationId: Int = -1,
            id: String = "",
            menuOption: MenuItemModel?
        ): CalendarMonthsFragment {
            return CalendarMonthsFragment().apply {
                setArgs(
                    ARG_DESTINATION_ID to destinationId,
                    ARG_ID to id,
                    ARG_MENU_OPTION to menuOption
                )
            }
        }
    }

    /**
     * Returns a lateinit field, so it fails if called before onCreate has assigned the view model.
     */
    override fun getBaseViewModel(): BaseViewModel = calendarMonthsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        calendarMonthsViewModel = monthsViewModelProvider(this)
        calendarFlow = CalenderFlowController(this, activity as BaseActivity)

        /**
         * Restore Required Data from Arguments
         */
        arguments?.getParcelable<MenuItemModel>(ARG_MENU_OPTION).also {
            // A missing argument falls back to a default MenuItemModel, so selectedMenuItem is
            // always initialised before initView passes it to onCalendarOptionClicked.
            selectedMenuItem = it ?: MenuItemModel()
        }


        /**
         * Register LiveData observer
         */
        observerError(calendarMonthsViewModel, this)
        observeLoadingVisible(calendarMonthsViewModel, this)
        observeToShowMonths()
        observeToShowNextMonths()
        observeToShowPreviousMonths()
        observeToShowCustomDays()
        observeToLoadCalendar()
        observeToShowDayName()
        observeToShowDayDate()
        observeToRefresh()
        observeToNavigateToEditLeaveDialog()
        observeOnCancelChildVacationSuccess()
        observeToEditPermissionGranted()
        observeToViewAttendants()
        observeToShowLoader()

        // Init data
        calendarMonthsViewModel.start()
    }

    private fun observeToShowMonths() {
        calendarMonthsViewModel.monthsLiveData.observe(this) { monthsAdapter.setNewData(it) }
    }

    private fun observeToShowDayName() {
        calendarMonthsViewModel.dayNameLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.day_text_view).text = it
        }
    }

    private fun observeToShowDayDate() {
        calendarMonthsViewModel.dateLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.date_text_view).text = it
        }
    }

    /**
     * Later months are appended to the end of the months list.
     */
    private fun observeToShowNextMonths() {
        calendarMonthsViewModel.futureMonthsLiveData.observe(this) { monthsAdapter.addData(it) }
    }

    private fun observeToShowPreviousMonths() {
        // Earlier months are inserted at index 0, so they appear above the months already shown.
        calendarMonthsViewModel.previousMonthsLiveData.observe(this) { monthsAdapter.addData(0, it) }
    }

    private fun observeOnCancelChildVacationSuccess() {
        calendarMonthsViewModel.cancelChildVacationObservable.observe(this) {
            activity?.showSnackbar(it)
        }
    }

    /**
     * Any leaveType other than "vacation" is labelled as a sick period; the chosen label,
     * lowercased, fills the {{object}} placeholder, and the cancel result comes back through
     * cancelChildVacationObservable as a snackbar.
     */
    private fun onDeleteClick(
        vacationId: String,
        recipientType: String,
        leaveType: String,
    ) {
        val leaveTypeString = if (leaveType == "vacation") R.string.vacation_period else R.string.sick_period
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(
                getString(
                    leaveTypeString
                ).lowercase(Locale.getDefault())
            )
        )
        ConfirmDialog.newInstance(
            message = message,
            onConfirmListener = {
                calendarMonthsViewModel.cancelVacation(vacationId, recipientType)
            },
        ).show(childFragmentManager, "cancel_vacation_dialog_fragment")
    }

    // Show Warning Before Delete Confirmation
    private fun showDeleteEventConfirmationDialog(
        event: CalendarDayItemsModelView,
        selectedEvent: CalendarDayModelView,
        position: Int = 0,
        childPosition: Int = 0
    ) {
        // Same message template as the other deletes, with the lowercased word for event in place
        // of {{object}}.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(
                getString(
                    R.string.event
                ).lowercase(Locale.getDefault())
            )
        )
        // Only the event and the selected day go to the view model; confirming triggers the
        // delete, dismissing does nothing.
        ConfirmDialog.newInstance(
            message = message,
            onConfirmListener = {
                calendarMonthsViewModel.deleteEvent(event, selectedEvent)
            },
        ).show(childFragmentManager, "delete_event_dialog_fragment")
    }

    // Show Warning Before Delete Confirmation
    private fun showDeleteActivityConfirmationDialog(
        selectedActivity: CalendarDayItemsModelView,
        selectedEvent: CalendarDayModelView
    ) {
        // Same confirmation pattern as the event delete, labelled with the word for activity.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(
                getString(
                    R.string.activity
                ).lowercase(Locale.getDefault())
            )
        )
        ConfirmDialog.newInstance(
            message = message,
            onConfirmListener = {
                calendarMonthsViewModel.deleteActivity(selectedActivity, selectedEvent)
            },
        ).show(childFragmentManager, "delete_activity_dialog_fragment")
    }

    private fun showDeleteHolidayConfirmationDialog(selectedHoliday: CalendarDayItemsModelView) {
        // Same confirmation pattern again, labelled with the word for holiday.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(
                getString(
                    R.string.holiday
                ).lowercase(Locale.getDefault())
            )
        )
        ConfirmDialog.newInstance(
            message = message,
            onConfirmListener = {
                calendarMonthsViewModel.deleteHoliday(selectedHoliday)
            },
        ).show(childFragmentManager, "delete_activity_dialog_fragment")
    }

    private fun observeToNavigateToEditLeaveDialog() {
        calendarMonthsViewModel.navigateToEditLeaveObservable.observe(this) {
            // The view model decides when to emit here, after onDayItemEditClicked is called for a
            // leave item.
            calendarFlow.showEditLeaveDialog(it)
        }
    }

    private fun observeToEditPermissionGranted() {
        calendarMonthsViewModel.editDeletePermissionGrantedLiveData.observe(this) {
            // Each permission missing from the map counts as false, so an empty map leaves every
            // edit and delete action disabled.
            calendarAdapter.setPermissionGranted(
                it["report_edit_child_actions_status"] ?: false,
                it["edit_event"] ?: false,
                it["delete_event"] ?: false,
                it["edit_activity"] ?: false,
                it["delete_activity"] ?: false,
                it["edit_holiday"] ?: false,
                it["delete_holiday"] ?: false
            )
        }
    }

    private fun observeToViewAttendants() {
        calendarMonthsViewModel.canViewEventAttendantsLiveData.observe(this) {
            calendarAdapter.canViewEventAttendants = it
            // Redraws every row so that all existing rows pick up the new attendants flag.
            calendarAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(error: String) {
        // Hides the skeleton first so the error dialog is not shown over loading placeholders.
        recyclerViewSkeletonScreen.hide()
        errorDialog(error) {}
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun refresh() {
        super.refresh()
        // Reloads the overview of the current date with true as the second argument, where
        // getMonth passes false, and then reloads that date's items.
        calendarMonthsViewModel.loadCalendarOverview(calendarMonthsViewModel.currentDate, true)
        calendarMonthsViewModel.loadCalendarItems(calendarMonthsViewModel.currentDate)

    }

    // Do Other Initialization Here Views, Setters, Scrolls Listeners,.. etc.
    override fun initView(view: View) {
        super.initView(view)

        calendarAdapter = CalendarDayItemsGridAdapter(
            mutableListOf(),
            onDayItemClicked = {
                // day item type: 1 = event, 2 = activity, 3 = holiday
                when (it.dayItemType) {
                    // Example: an item with dayItemType 1 opens the event details for its
                    // contentId.
                    1 -> {
                        calendarFlow.showEventDetails(it.contentId)
                    }
                    2 -> {
                        calendarFlow.showActivityDetails(it.contentId)
                    }

                    3 -> {
                        // Holidays pass their title along with the id; any type other than 1, 2 or
                        // 3 does nothing on click.
                        calendarFlow.showHolidayDetails(it.contentId,it.title)
                    }
                    else -> {}

                }
            },
            onLeaveEditClicked = {
                calendarMonthsViewModel.onDayItemEditClicked(it)
            },
            onLeaveDeleteClicked = {
                onDeleteClick(
                    leaveType = it.contentType,
                    recipientType = it.recipients[0].type,
                    vacationId = it.contentId
                )
            },
            onEventEditClicked = {
                calendarFlow.showEditEvent(it.contentId,it.event.isZoomMeeting)
            },
            onEventDeleteClicked = { event, selectedEvent, position, childPosition ->
                showDeleteEventConfirmationDialog(event, selectedEvent, position, childPosition)
            },
            onActivityEditClicked = { calendarFlow.showEditActivity(it.contentId) },
            onActivityDeleteClicked = { selectedActivity, selectedEvent, _, _ ->
                showDeleteActivityConfirmationDialog(selectedActivity, selectedEvent)

            },
            onHolidayEditClicked = { calendarFlow.showEditHoliday(it.contentId) },
            onHolidayDeleteClicked = { selectedHoliday, _, _, _ ->
                showDeleteHolidayConfirmationDialog(selectedHoliday)

            },
            onJoinMeetingClicked = {
                calendarFlow.joinZoomMeeting(
                    meetingUrl = it,
                    title = getString(R.string.join_zoom_meeting)
                )
            },
            canEditStatus = isPermissionGranted
        )


        // Tapping a month loads the calendar items for that month's date.
        monthsAdapter = CalendarMonthsAdapter(
            mutableListOf(),
            onClick = {
                calendarMonthsViewModel.loadCalendarItems(it)
            }
        )


        /**
         * Init Recycler View with its Adapter
         */


        with(requireView().findViewById<RecyclerView>(R.id.calender_items_recycler_view)) {
            adapter = calendarAdapter
            // Nested scrolling is turned off, so this list does not hand its scroll on to an
            // enclosing scrolling parent.
            isNestedScrollingEnabled = false
            layoutManager = verticalLayoutManager()
            // The !! throws if the divider drawable cannot be loaded.
            addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_list_divider
                    )!!
                )
            )
        }

        with(requireView().findViewById<RecyclerView>(R.id.calender_months_recycler_view)) {
            adapter = monthsAdapter
            isNestedScrollingEnabled = false
            layoutManager = verticalLayoutManager()
            // Load the overview of the month that settles at the top of the list
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Acting only when scrolling stops sends one overview request per settled
                    // scroll rather than one per frame; for example, a fling that comes to rest
                    // with item 3 at the top calls getMonth(3).
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // NO_POSITION is returned when no item is visible, such as while the list
                        // is empty, and would not be a valid index into the adapter data.
                        if (position != RecyclerView.NO_POSITION) {
                            this@CalendarMonthsFragment.getMonth(position)
                        }
                    }
                }
            })
        }

        // These requests run after both adapters exist, since their results are delivered into
        // those adapters.
        calendarMonthsViewModel.checkPermissionGranted()
        calendarMonthsViewModel.checkIfCanViewEventAttendants()
        calendarMonthsViewModel.buildMonths()
        // Passes the menu option restored in onCreate, or its default, to the view model.
        calendarMonthsViewModel.onCalendarOptionClicked(selectedMenuItem)

        // Binds the skeleton to the items list and its adapter, with ten placeholder rows of the
        // grid-item skeleton layout.
        recyclerViewSkeletonScreen =
            getRecyclerSkeleton(
                recyclerView = requireView().findViewById<RecyclerView>(
                    R.id.calender_items_recycler_view
                ),
                adapter = calendarAdapter,
                layoutResId = R.layout.layout_calendar_grid_item_skeleton,
                count = 10
            )
    }

    fun getMonth(position: Int) {
        // The position indexes straight into the months adapter data; the scroll listener checks
        // it for NO_POSITION before calling, and the view model receives that month's date with
        // false as the second argument.
        calendarMonthsViewModel.loadCalendarOverview(monthsAdapter.data[position].monthDateTime, false)
    }

    //<editor-fold desc="set screen layout">
    override fun getLayoutResId(): Int = R.layout.fragment_calendar_months
    override fun getNavTag(): String = "calendar"
    //</editor-fold>

}
