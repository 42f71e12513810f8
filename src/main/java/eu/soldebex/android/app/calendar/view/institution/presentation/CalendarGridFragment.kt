/*
 * Shows a month calendar widget above a vertical list of one day's items, driven by
 * CalendarGridViewModel. onCreate builds the view model and a CalenderFlowController, subscribes
 * to every LiveData and only then calls start(). initView builds the adapter, skeleton and
 * calendar callbacks, then asks the view model for the menu option, permissions and attendee
 * visibility. Results come back through the observers, which update the adapter or the calendar
 * widget, while taps either navigate through CalenderFlow or call view model actions, with deletes
 * going through a ConfirmDialog first. The observers use calendarAdapter and
 * recyclerViewSkeletonScreen, which are only assigned in initView, so they rely on no value
 * arriving before initView has run.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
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
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import kotlinx.android.synthetic.main.fragment_calendar_grid.*
import org.joda.time.LocalDate
import org.kodein.di.generic.factory

class CalendarGridFragment : BaseFragment() {

    companion object {
        private const val ARG_DESTINATION_ID = "destination_id"
        private const val ARG_ID = "id"
        private const val ARG_MENU_OPTION = "menu_option"

        /**
         * The defaults of -1 and an empty id mean no deep link, which initView checks for;
         * menuOption is read back in onCreate, which falls back to an empty MenuItemModel when it
         * is missing.
         */
        fun newInstance(destinationId: Int = -1, id: String = "", menuOption: MenuItemModel?): CalendarGridFragment {
            return CalendarGridFragment().apply {
                setArgs(ARG_DESTINATION_ID to destinationId, ARG_ID to id, ARG_MENU_OPTION to menuOption)
            }
        }
    }

    /**
     * Kodein factory that takes this fragment and returns a view model; it is invoked once in
     * onCreate.
     */
    private val gridViewModelProvider: (BaseFragment) -> CalendarGridViewModel by
    factory()

    override fun getLayoutResId(): Int = R.layout.fragment_calendar_grid

    override fun getNavTag(): String = "calendar"

    /**
     * Returns a lateinit field, so it only works after onCreate has assigned
     * calendarGridViewModel.
     */
    override fun getBaseViewModel(): BaseViewModel = calendarGridViewModel

    private lateinit var calendarFlow: CalenderFlow
    private lateinit var calendarGridViewModel: CalendarGridViewModel
    private lateinit var menuItemModel: MenuItemModel
    private lateinit var calendarAdapter: CalendarDayItemsGridAdapter
    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen
    /**
     * Handed to the adapter's constructor as its starting value; later permission results reach
     * the adapter through setPermissionGranted in observeToEditPermissionGranted instead.
     */
    private var isPermissionGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the observe calls below, because each of them reads
        // calendarGridViewModel.
        calendarGridViewModel = gridViewModelProvider.invoke(this)
        calendarFlow = CalenderFlowController(this, activity as BaseActivity)
        menuItemModel = arguments?.getParcelable(ARG_MENU_OPTION) ?: MenuItemModel()
        observerError(calendarGridViewModel, this)
        observeLoadingVisible(calendarGridViewModel, this)
        observeToLoadCalendar()
        observeToShowLoader()
        observeToEditPermissionGranted()
        observeToShowCustomDays()
        observeToViewAttendants()
        observeOnCancelChildVacationSuccess()
        observeToNavigateToEditLeaveDialog()
        observeToRefresh()
        observeOnHolidayLoaded()
        // Called after every observer is registered, so anything start() posts already has a
        // subscriber.
        calendarGridViewModel.start()
    }

    private fun observeToShowCustomDays() {
        // The payload is destructured into three sets, and notifyDataChanged runs once after all
        // three setters so the widget redraws a single time.
        calendarGridViewModel.customDaysLiveData.observe(
                this,
                { (daysSet, holidaysSet, closingDaysSet) ->
                    calendar_view.setDaysWithDots(daysSet)
                    calendar_view.setHolidays(holidaysSet)
                    calendar_view.setClosingDays(closingDaysSet)
                    calendar_view.notifyDataChanged()
                }
        )
    }

    private fun observeToShowLoader() {
        calendarGridViewModel.showLoaderLiveData.observe(
                this,
                {
                    // The skeleton stays up until either loadCalendarSuccessLiveData fires or
                    // showError hides it.
                    recyclerViewSkeletonScreen.show()
                }
        )
    }

    private fun observeToLoadCalendar() {
        calendarGridViewModel.loadCalendarSuccessLiveData.observe(
                this,
                {
                    // Hides the skeleton, replaces the list, and shows the empty-state layout only
                    // when the new list has no items.
                    recyclerViewSkeletonScreen.hide()
                    calendarAdapter.setNewData(it)
                    no_data_available_layout.visible(it.isEmpty())
                }
        )
    }

    private fun observeOnCancelChildVacationSuccess() {
        calendarGridViewModel.cancelChildVacationLiveData.observe(
                this,
                {
                    // The snackbar is skipped when the fragment has no activity.
                    activity?.let { activity ->
                        activity.showSnackbar(it)
                    }
                }
        )
    }

    override fun showError(error: String) {
        // Without this hide, the placeholder rows would stay on screen behind the error dialog
        // after a failed load.
        recyclerViewSkeletonScreen.hide()
        errorDialog(error, {})
    }

    private fun observeToNavigateToEditLeaveDialog() {
        calendarGridViewModel.navigateToEditLeaveLiveData.observe(
                this,
                {
                    calendarFlow.showEditLeaveDialog(it)
                }
        )
    }

    override fun initView(view: View) {
        super.initView(view)

        // getInt yields 0, not -1, when the bundle exists but lacks the key, and 0 matches none of
        // handleDeepLink's cases, so no navigation happens then.
        val destinationId = arguments?.getInt(ARG_DESTINATION_ID) ?: -1
        val id = arguments?.getString(ARG_ID) ?: ""
        if (destinationId != -1)
            handleDeepLink(destinationId, id)

        // The adapter starts with an empty list and receives every row callback defined below; its
        // data arrives later through setNewData.
        calendarAdapter = CalendarDayItemsGridAdapter(ArrayList(),
                onItemClickListener,
                onLeaveEditClicked,
                onLeaveDeleteClicked,
                onEventEditClicked,
                onEventDeleteClicked,
                onActivityEditClicked,
                onActivityDeleteClicked,
                onHolidayEditClicked,
                onHolidayDeleteClicked,
                onJoinMeetingClicked,
                isPermissionGranted)

        calender_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = calendarAdapter
            isNestedScrollingEnabled = false
            // The !! throws if the divider drawable cannot be resolved.
            addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.bg_list_divider)!!))
        }

        // Shows 10 placeholder rows of the skeleton layout in the same RecyclerView until real
        // data replaces them.
        recyclerViewSkeletonScreen = getRecyclerSkeleton(calender_recycler_view, calendarAdapter, R.layout.layout_calendar_grid_item_skeleton, 10)

        calendar_view.apply {
            // On a month change the day list is cleared, because its rows belong to a day in the
            // previous month; nothing reloads until a day is clicked.
            setOnMonthChanged { monthName ->
                month_text_view.text = monthName
                calendarAdapter.data.clear()
                calendarAdapter.notifyDataSetChanged()
            }
            setOnDayClicked {
                calendarGridViewModel.loadCalendarItems(it)
            }
        }

        // With no argument this shows the month of today's date.
        setMonthDays()

        next_month_image_view.setOnClickListener {
            // Joda's plusMonths clamps the day of month, so a current date of Jan 31 becomes Feb
            // 28 (or Feb 29 in a leap year); minusMonths below clamps the same way.
            val selectedDate: LocalDate = calendar_view.getCurrentDate().plusMonths(1)
            setMonthDays(selectedDate)
            calendarGridViewModel.loadCalendarOverview(selectedDate)
        }

        previous_month_image_view.setOnClickListener {
            val selectedDate: LocalDate = calendar_view.getCurrentDate().minusMonths(1)
            setMonthDays(selectedDate)
            calendarGridViewModel.loadCalendarOverview(selectedDate)
        }

        // These requests run after the adapter exists, because their results are pushed into
        // calendarAdapter by the observers.
        calendarGridViewModel.onCalendarOptionClicked(menuItemModel)
        calendarGridViewModel.checkPermissionGranted()
        calendarGridViewModel.checkIfCanViewEventAttendants()
    }

    private fun setMonthDays(monthDate: LocalDate = LocalDate()) {
        calendar_view.setDaysOfMonth(monthDate)
    }

    private fun handleDeepLink(destinationId: Int, id: String) {
        // Ids other than the three listed are ignored.
        when (destinationId) {
            R.id.actionEventDetails -> calendarFlow.showEventDetails(id)
            R.id.actionHolidayDetails -> calendarFlow.showHolidayDetails(id)
            R.id.actionViewActivityDetails -> calendarFlow.showActivityDetails(id)
        }
    }

    private fun observeToEditPermissionGranted() {
        calendarGridViewModel.editDeletePermissionGrantedLiveData.observe(
                this,
                { map ->
                    calendarAdapter.setPermissionGranted(map["report_edit_child_actions_status"] ?: false, map["edit_event"]
                            ?: false, map["delete_event"] ?: false, map["edit_activity"]
                            ?: false, map["delete_activity"] ?: false, map["edit_holiday"]
                            ?: false, map["delete_holiday"] ?: false)
                }
        )
    }

    private fun observeToViewAttendants() {
        calendarGridViewModel.canViewEventAttendantsLiveData.observe(
                this,
                { result ->
                    calendarAdapter.canViewEventAttendants = result
                    // A full rebind is needed so rows already on screen pick up the new attendee
                    // flag.
                    calendarAdapter.notifyDataSetChanged()
                }
        )
    }

    // Day item types: 1 = event, 2 = activity, 3 = holiday, 16 = meal plan
    private val onItemClickListener: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        when (dayItem.dayItemType) {
            1 -> {
                calendarFlow.showEventDetails(dayItem.contentId)
            }
            2 -> {
                calendarFlow.showActivityDetails(dayItem.contentId)
            }
            3 -> {
                // Holidays are not opened here; the loaded details come back through
                // holidayLoadedLiveData, and observeOnHolidayLoaded navigates from there.
                calendarGridViewModel.loadHolidayUserDetails(dayItem.contentId)
            }
            16 -> {
                // A meal plan item opens only when hasApetito is set; otherwise the tap, like any
                // type not listed, does nothing.
                if (dayItem.hasApetito)
                    calendarFlow.openApetitoMealDetails(dayItem.foodPlanID, calendarGridViewModel.selectedDate)
            }
        }
    }
    private val onLeaveEditClicked: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        calendarGridViewModel.onDayItemEditClicked(dayItem)
    }
    /**
     * Uses the first recipient's type, so the item must have at least one recipient.
     */
    private val onLeaveDeleteClicked: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        onDeleteClick(dayItem.contentId, dayItem.recipients[0].type, dayItem.contentType)
    }
    private val onEventEditClicked: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        calendarFlow.showEditEvent(dayItem.contentId, dayItem.event.isZoomMeeting)
    }
    /**
     * Both positions are passed on to deleteEvent together with the day model.
     */
    private val onEventDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { dayItem, dayModel, groupPosition, childPosition ->
        showDeleteEventConfirmationDialog(dayItem, dayModel, groupPosition, childPosition)
    }
    private val onActivityEditClicked: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        calendarFlow.showEditActivity(dayItem.contentId)
    }
    private val onActivityDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { dayItem, dayModel, groupPosition, childPosition ->
        showDeleteActivityConfirmationDialog(dayItem, dayModel, groupPosition, childPosition)
    }
    private val onHolidayEditClicked: (CalendarDayItemsModelView) -> Unit = { dayItem ->
        calendarFlow.showEditHoliday(dayItem.contentId)
    }
    /**
     * The holiday delete needs only the item, so the day model and both positions are discarded.
     */
    private val onHolidayDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { dayItem, _, _, _ ->
        showDeleteHolidayConfirmationDialog(dayItem)
    }
    private val onJoinMeetingClicked: (String) -> Unit = { meetingUrl ->
        calendarFlow.joinZoomMeeting(meetingUrl, getString(R.string.join_zoom_meeting))
    }
    private val onApetitoMealClicked: (String) -> Unit = { mealPlaneId ->
        calendarFlow.openApetitoMealDetails(mealPlaneId, calendarGridViewModel.selectedDate)
    }

    private fun onDeleteClick(vacationId: String, recipientType: String, leaveType: String) {
        // Only the exact value "vacation" picks the vacation label; any other leave type is
        // labelled a sick period.
        val resource = if (leaveType == "vacation")
            R.string.vacation_period
        else
            R.string.sick_period
        // Replaces the {{object}} placeholder in the shared confirmation text with the lowercased
        // label; the three dialogs below build their text the same way.
        val titleMsg = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(resource).toLowerCase()))
        // cancelVacation sits inside the lambda handed to ConfirmDialog, so nothing is cancelled
        // when the dialog is merely shown.
        ConfirmDialog.newInstance(titleMsg, {
            calendarGridViewModel.cancelVacation(vacationId, recipientType)
        }).show(
                childFragmentManager, "cancel_vacation_dialog_fragment"
        )
    }

    /**
     * The positions default to 0 when a caller leaves them out.
     */
    private fun showDeleteEventConfirmationDialog(event: CalendarDayItemsModelView, item: CalendarDayModelView, position: Int = 0, childPosition: Int = 0) {
        val titleMsg = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(R.string.event).toLowerCase()))
        ConfirmDialog.newInstance(titleMsg, {
            calendarGridViewModel.deleteEvent(event, item, position, childPosition)
        }).show(
                childFragmentManager, "delete_event_dialog_fragment"
        )
    }

    private fun showDeleteActivityConfirmationDialog(activity: CalendarDayItemsModelView, item: CalendarDayModelView, position: Int = 0, childPosition: Int = 0) {
        val titleMsg = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(R.string.activity).toLowerCase()))
        ConfirmDialog.newInstance(titleMsg, {
            calendarGridViewModel.deleteActivity(activity, item, position, childPosition)
        }).show(
                childFragmentManager, "delete_activity_dialog_fragment"
        )
    }

    private fun showDeleteHolidayConfirmationDialog(holiday: CalendarDayItemsModelView) {
        val titleMsg = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(R.string.holiday).toLowerCase()))
        ConfirmDialog.newInstance(titleMsg, {
            calendarGridViewModel.deleteHoliday(holiday)
        }).show(
                childFragmentManager, "delete_activity_dialog_fragment"
        )
    }

    private fun observeToRefresh() {
        calendarGridViewModel.calendarRefreshedLiveData.observe(
                this,
                {
                    // Any refresh signal from the view model reloads the items for the calendar's
                    // current date.
                    refresh()
                }
        )
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Forwards the state to the layout's own indicator as well as to the base class.
        loading_indicator_view.setLoading(visible)
    }

    override fun refresh() {
        calendarGridViewModel.loadCalendarItems(calendar_view.getCurrentDate())
    }

    private fun observeOnHolidayLoaded() {
        calendarGridViewModel.holidayLoadedLiveData.observe(
                this,
                { (holidayItem, endDate, currentDate) ->
                    if (calendarGridViewModel.isContact) {
                        calendarFlow.showContactHolidayDetailsReply(holidayItem, null, LocalDate(endDate).isBefore(LocalDate()), calendarGridViewModel.isContact)
                    } else if (LocalDate(currentDate).isBefore(LocalDate())) {
                        calendarFlow.showContactHolidayDetailsReply(holidayItem, null, true, calendarGridViewModel.isContact)
                    } else {
                        calendarFlow.showContactHolidayDetailsReply(holidayItem, null, !calendarGridViewModel.canEditHolidayFeedbackReply, calendarGridViewModel.isContact)
                    }
                }
        )
    }
}
