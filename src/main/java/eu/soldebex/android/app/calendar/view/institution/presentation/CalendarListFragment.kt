/*
 * Shows a scrolling list of calendar days backed by CalendarListViewModel, with events,
 * activities, holidays, leaves and food plans as items under each day. onCreate gets the view
 * model from the DI factory, builds the navigation flow and registers every LiveData observer.
 * initView then builds the CalendarAdapter with the click lambdas, sets up paging downward (load
 * more) and upward (prepend), and asks the view model for permissions and the data for the chosen
 * menu option. Results come back as LiveData emissions that replace, append to or prepend to the
 * adapter data. Item clicks either navigate through calendarFlow or open confirm dialogs that call
 * the view model's delete methods.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.soldebex.domain.entities.MenuItemModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.calendar.flow.CalenderFlow
import eu.soldebex.android.app.calendar.flow.CalenderFlowController
import eu.soldebex.android.app.calendar.presentation.CalendarAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.LocalDate
import org.kodein.di.generic.factory
import java.util.Locale

class CalendarListFragment : BaseFragment() {

    /**
     * Navigation controller created in onCreate. Every detail, edit, meeting and meal screen is
     * opened through it.
     */
    private lateinit var calendarFlow: CalenderFlow

    /**
     * Assigned only in initView, yet the observers registered in onCreate use it, so no emission
     * may be handled before initView has run.
     */
    lateinit var calendarAdapter: CalendarAdapter
    lateinit var calendarListViewModel: CalendarListViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_calendar_list
    }

    /**
     * Returns the lateinit view model, so it is only valid after onCreate has assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel? {
        return calendarListViewModel
    }

    override fun getNavTag(): String {
        return "calendar"
    }

    private lateinit var menuItemModel: MenuItemModel
    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    /**
     * Set when the scroll listener asks for earlier weeks and cleared when they arrive, so at most
     * one prepend request is pending at a time.
     */
    var isLoadingPrevious = false
    /**
     * Passed to the adapter constructor. In this class it stays false, and the real per-action
     * flags reach the adapter later through observeToEditPermissionGranted.
     */
    private var isPermissionGranted = false

    /**
     * Kodein factory that builds the view model from the fragment. It is called once, in onCreate.
     */
    private val listViewModelProvider: (BaseFragment) -> CalendarListViewModel by factory()

    private var clickedCalendarDayItemView = CalendarDayItemsModelView()

    // Day item types: 1 = event, 2 = activity, 3 = holiday, 16 = food plan
    private val onItemClickListener: (CalendarDayItemsModelView, Long) -> Unit = { calendarDayItem, day ->
        when (calendarDayItem.dayItemType) {
            1 -> {
                calendarFlow.showEventDetails(calendarDayItem.contentId)
            }
            2 -> {
                calendarFlow.showActivityDetails(calendarDayItem.contentId)
            }
            3 -> {
                // Holiday clicks don't navigate right away. The view model loads the details, and
                // navigation happens when holidayLoadedLiveData emits.
                calendarListViewModel.loadHolidayUserDetails(calendarDayItem.contentId)
            }
            16 -> {
                // Food plan items without hasApetito ignore the click. The day in millis is turned
                // into a display date for the meal screen.
                if (calendarDayItem.hasApetito) {
                    val startDate = calendarListViewModel.convertToDisplayDate(day)
                    calendarFlow.openApetitoMealDetails(calendarDayItem.foodPlanID, startDate)
                }
            }
        }
    }

    private val onLeaveEditClicked: (CalendarDayItemsModelView) -> Unit = {
        calendarListViewModel.onDayItemEditClicked(it)
    }

    /**
     * Reads the first recipient's type, so a leave item must have at least one recipient.
     */
    private val onLeaveDeleteClicked: (CalendarDayItemsModelView) -> Unit = {
        onDeleteClick(
            it.contentId,
            it.recipients[0].type,
            it.contentType
        )
    }

    /**
     * Passes the event's zoom-meeting flag to the edit screen along with its id.
     */
    private val onEventEditClicked: (CalendarDayItemsModelView) -> Unit = {
        calendarFlow.showEditEvent(it.contentId, it.event.isZoomMeeting)
    }

    /**
     * The two Int values go to deleteEvent as position and child position, so the deletion result
     * can point back at the adapter row.
     */
    private val onEventDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit =
        { dayItem, dayModel, item, parent ->
            showDeleteEventConfirmationDialog(dayItem, dayModel, item, parent)
        }

    private val onActivityEditClicked: (CalendarDayItemsModelView) -> Unit = {
        calendarFlow.showEditActivity(it.contentId)
    }

    private val onActivityDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit =
        { dayItem, dayModel, item, parent ->
            showDeleteActivityConfirmationDialog(dayItem, dayModel, item, parent)
        }

    private val onHolidayEditClicked: (CalendarDayItemsModelView) -> Unit = {
        calendarFlow.showEditHoliday(it.contentId)
    }

    /**
     * Holiday deletion ignores the day model and both positions, because deleteHoliday takes only
     * the item.
     */
    private val onHolidayDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit =
        { dayItem, _, _, _ ->
            showDeleteHolidayConfirmationDialog(dayItem)
        }

    private val onJoinMeetingClicked: (String) -> Unit = { meetingUrl ->
        val navTag = getString(R.string.join_zoom_meeting)
        calendarFlow.joinZoomMeeting(meetingUrl, navTag)
    }

    /**
     * Converts the millis date the same way as a food plan click before opening the meal screen.
     */
    private val onApetitoMealClicked: (String, Long) -> Unit = { mealID, dateInMillis ->
        val startDate = calendarListViewModel.convertToDisplayDate(dateInMillis)
        calendarFlow.openApetitoMealDetails(mealID, startDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model and the flow must exist before the observers below are registered and
        // before the arguments are read.
        calendarListViewModel = listViewModelProvider(this)
        calendarFlow = CalenderFlowController(this, activity as BaseActivity)
        calendarListViewModel.checkPermissionGranted()
        // A missing menu option argument falls back to a default MenuItemModel.
        menuItemModel = arguments?.getParcelable(ARG_MENU_OPTION) ?: MenuItemModel()

        // Observers use the fragment itself as lifecycle owner, so each one is registered once per
        // fragment instance here rather than once per created view.
        observerError(calendarListViewModel, this)
        observeToLoadCalendar()
        observeToLoadMoreCalendar()
        observeToScrollToToday()
        observeToShowLoader()
        observeToEditPermissionGranted()
        observeToDeleteEventSuccess()
        observeToDeleteActivitySuccess()
        observeToRefresh()
        observeToViewAttendants()
        observeToLoadPreviousCalendar()
        observeOnHolidayLoaded()
        observeLoadingVisible(calendarListViewModel, this)
    }

    private fun observeToViewAttendants() {
        // The attendants flag affects how rows are drawn, so the whole list is redrawn.
        calendarListViewModel.canViewEventAttendantsLiveData.observe(this) {
            calendarAdapter.setCanViewEventAttendants(it)
            calendarAdapter.notifyDataSetChanged()
        }
    }

    private fun observeToRefresh() {
        calendarListViewModel.calendarRefreshLiveData.observe(this) {
            refresh()
        }
    }

    private fun observeToShowLoader() {
        // The skeleton stays visible until a full load succeeds or showError hides it.
        calendarListViewModel.showLoaderLiveData.observe(this) {
            recyclerViewSkeletonScreen.show()
        }
    }

    private fun observeToLoadCalendar() {
        // A full load replaces all adapter data, which also drops any weeks added earlier by
        // paging.
        calendarListViewModel.loadCalendarSuccessLiveData.observe(this) {
            recyclerViewSkeletonScreen.hide()
            calendarAdapter.setNewData(it)
        }
    }

    private fun observeToLoadMoreCalendar() {
        // After appending, loadMoreComplete lets the adapter fire the load-more listener again for
        // the next batch.
        calendarListViewModel.loadMoreCalendarSuccessLiveData.observe(this) {
            calendarAdapter.addData(it)
            calendarAdapter.loadMoreComplete()
        }
    }

    private fun observeToLoadPreviousCalendar() {
        calendarListViewModel.loadPreviousCalendarSuccessLiveData.observe(this) {
            // Earlier weeks are inserted at index 0. Clearing the flag lets the scroll listener
            // ask for another earlier batch.
            calendarAdapter.addData(0, it)
            isLoadingPrevious = false
        }
    }

    private fun observeToScrollToToday() {
        // The emitted value is used as an adapter position to scroll to.
        calendarListViewModel.currentDayLiveData.observe(this) {
            this.requireView().findViewById<RecyclerView>(R.id.calender_recycler_view)
                .smoothScrollToPosition(it)
        }
    }

    private fun observeToDeleteEventSuccess() {
        // In the pair, first is the snackbar message and second is the adapter position to
        // refresh.
        calendarListViewModel.deleteEventSuccessLiveData.observe(this) {
            activity?.showSnackbar(it.first)
            calendarAdapter.notifyItemRemoved(it.second, it.second)
        }
    }

    private fun observeToDeleteActivitySuccess() {
        calendarListViewModel.deleteActivitySuccessLiveData.observe(this) {
            activity?.showSnackbar(it.first)
            calendarAdapter.notifyItemRemoved(it.second, it.second)
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // -1 means no deep link, which is the default newInstance passes.
        val destinationId: Int = arguments?.getInt(ARG_DESTINATION_ID) ?: -1
        val detailsId: String = arguments?.getString(ARG_ID) ?: ""
        // Deep link navigation starts before the list is set up, so the target screen opens on top
        // of the calendar.
        if (destinationId != -1)
            handleDeepLink(destinationId, detailsId)

        calendarAdapter = CalendarAdapter(
            arrayListOf(),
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
            onApetitoMealClicked,
            isPermissionGranted
        )
        calendarAdapter.setLoadMoreView(
            LoadingMoreIndicatorView()
        )

        // Uses the last adapter item as the anchor for the next weeks. It expects the data to be
        // non-empty and its last item to be a CalendarDayModelView.
        calendarAdapter.setOnLoadMoreListener({
            calendarListViewModel.loadMoreWeeks(calendarAdapter.data.last() as CalendarDayModelView)
        }, this.requireView().findViewById(R.id.calender_recycler_view))

        this.requireView().findViewById<RecyclerView>(R.id.calender_recycler_view).apply {
            layoutManager = verticalLayoutManager(this)
            adapter = calendarAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Expects the layout manager set above to be a LinearLayoutManager.
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                    val topPosition = layoutManager.findFirstVisibleItemPosition()
                    // With no data yet, the listener returns here, so it neither publishes a date
                    // nor asks for earlier weeks.
                    val prevDate = calendarAdapter.data.firstOrNull() ?: return

                    // elementAtOrNull also covers a topPosition of -1 or past the end, so the date
                    // update below is skipped in that case. The prepend check after it still runs.
                    val currentDate =
                        calendarAdapter.data.elementAtOrNull(topPosition)

                    // Publishes the date of the topmost visible day to the view model's
                    // dateBehavior, and only when both the first item and the top item are day
                    // models.
                    if (((prevDate is CalendarDayModelView) && (currentDate is CalendarDayModelView))) {
                        calendarListViewModel.dateBehavior.onNext(currentDate.date)
                    }

                    // Earlier weeks are requested only for a callback with no vertical movement,
                    // no visible first item (-1) and no prepend already pending.
                    if (dy == 0 &&
                        topPosition == -1 &&
                        !isLoadingPrevious
                    ) {
                        isLoadingPrevious = true
                        calendarListViewModel.loadPreviousWeeks(prevDate as CalendarDayModelView)
                    }
                }
            })
        }

        // The skeleton overlays the recycler with 10 placeholder rows built from
        // calendar_skeleton_item.
        recyclerViewSkeletonScreen = getRecyclerSkeleton(
            this.requireView().findViewById<RecyclerView>(R.id.calender_recycler_view),
            calendarAdapter,
            R.layout.calendar_skeleton_item,
            10
        )

        // Permission and attendant checks are requested before onCalendarOptionClicked starts
        // loading data for the chosen menu option.
        calendarListViewModel.checkPermissionGranted()
        calendarListViewModel.checkIfCanViewEventAttendants()
        calendarListViewModel.onCalendarOptionClicked(menuItemModel)
    }

    private fun handleDeepLink(destinationId: Int, detailsId: String) {
        // Destination ids other than these three are ignored.
        when (destinationId) {
            R.id.actionEventDetails -> {
                calendarFlow.showEventDetails(detailsId)
            }
            R.id.actionHolidayDetails -> {
                calendarFlow.showHolidayDetails(detailsId)
            }
            R.id.actionViewActivityDetails -> {
                calendarFlow.showActivityDetails(detailsId)
            }
        }
    }

    /**
     * The Rx subscriptions are made before start(), so whatever start() triggers reaches them.
     * They are registered through addDisposable against this fragment.
     */
    override fun onResume() {
        super.onResume()
        subscribeNavigateToEditLeaveDialog()
        subscribeCancelChildVacationSuccess()
        calendarListViewModel.start()
    }

    private fun subscribeCancelChildVacationSuccess() {
        addDisposable(
            this,
            calendarListViewModel.cancelChildVacationObservable.subscribeBy(onNext = {
                activity?.showSnackbar(it)
            })
        )
    }

    /**
     * Hides the skeleton first so placeholders don't stay up behind the error dialog.
     */
    override fun showError(error: String) {
        recyclerViewSkeletonScreen.hide()
        errorDialog(this, error) {}
    }

    private fun subscribeNavigateToEditLeaveDialog() {
        addDisposable(
            this,
            calendarListViewModel.navigateToEditLeaveObservable
                .subscribeBy(
                    onNext = { calendarFlow.showEditLeaveDialog(it) }
                )
        )
    }

    private fun observeToEditPermissionGranted() {
        calendarListViewModel.editDeletePermissionGrantedLiveData.observe(this) {
            // Any permission key missing from the map counts as not granted.
            val isEventEditGranted = it["edit_event"] ?: false
            val isActivityEditGranted = it["edit_activity"] ?: false
            val isHolidayEditGranted = it["edit_holiday"] ?: false
            val isEventDeleteGranted = it["delete_event"] ?: false
            val isActivityDeleteGranted = it["delete_activity"] ?: false
            // Leave deletion is controlled by the "report_edit_child_actions_status" key, not by a
            // delete key.
            val isLeaveDeleteGranted = it["report_edit_child_actions_status"] ?: false
            val isHolidayDeleteGranted = it["delete_holiday"] ?: false
            // The order of the arguments matters: the leave flag comes first, then edit and delete
            // for events, activities and holidays.
            calendarAdapter.setPermissionGranted(
                isLeaveDeleteGranted,
                isEventEditGranted,
                isEventDeleteGranted,
                isActivityEditGranted,
                isActivityDeleteGranted,
                isHolidayEditGranted,
                isHolidayDeleteGranted
            )
        }
    }

    private fun onDeleteClick(
        vacationId: String,
        recipientType: String,
        leaveType: String
    ) {
        // Any leave type other than "vacation" is shown as a sick period.
        val displayedString =
            if (leaveType == "vacation") R.string.vacation_period else R.string.sick_period

        val deleteMessage = getString(R.string.delete_confirmation_msg)
        val searchedWords = listOf("{{object}}")
        val replacedWord = listOf(getString(displayedString).lowercase(Locale.getDefault()))
        // Replaces {{object}} with the lowercased label. For example, a message "Delete
        // {{object}}?" with the label "Vacation period" becomes "Delete vacation period?".
        val replacedDeleteMessage = replacePlaceHolderWithText(deleteMessage, searchedWords, replacedWord)

        ConfirmDialog.newInstance(
            replacedDeleteMessage,
            {
                // Runs only on confirm. The success message comes back through
                // cancelChildVacationObservable.
                calendarListViewModel.cancelVacation(
                    vacationId,
                    recipientType
                )
            }
        ).show(childFragmentManager, "cancel_vacation_dialog_fragment")
    }

    /**
     * Position and childPosition default to 0 and are passed unchanged to deleteEvent.
     */
    private fun showDeleteEventConfirmationDialog(
        event: CalendarDayItemsModelView,
        item: CalendarDayModelView,
        position: Int = 0,
        childPosition: Int = 0
    ) {
        val deleteMessage = getString(R.string.delete_confirmation_msg)
        val searchedWords = listOf("{{object}}")
        val replacedWord = listOf(getString(R.string.event).lowercase(Locale.getDefault()))
        val replacedDeleteMessage = replacePlaceHolderWithText(deleteMessage, searchedWords, replacedWord)
        ConfirmDialog.newInstance(
            replacedDeleteMessage,
            {
                calendarListViewModel.deleteEvent(
                    event, item, position, childPosition
                )
            }
        ).show(childFragmentManager, "delete_event_dialog_fragment")
    }

    /**
     * Builds the same confirm message as for events, but with the activity label, and calls
     * deleteActivity on confirm.
     */
    private fun showDeleteActivityConfirmationDialog(
        activity: CalendarDayItemsModelView,
        item: CalendarDayModelView,
        position: Int = 0,
        childPosition: Int = 0
    ) {

        val deleteMessage = getString(R.string.delete_confirmation_msg)
        val searchedWords = listOf("{{object}}")
        val replacedWord = listOf(getString(R.string.activity).lowercase(Locale.getDefault()))
        val replacedDeleteMessage = replacePlaceHolderWithText(deleteMessage, searchedWords, replacedWord)
        ConfirmDialog.newInstance(
            replacedDeleteMessage,
            {
                calendarListViewModel.deleteActivity(
                    activity, item, position, childPosition
                )
            }
        ).show(childFragmentManager, "delete_activity_dialog_fragment")
    }

    /**
     * Deletes the holiday on confirm. The view model gets only the item, with no positions.
     */
    private fun showDeleteHolidayConfirmationDialog(
        holiday: CalendarDayItemsModelView
    ) {

        val deleteMessage = getString(R.string.delete_confirmation_msg)
        val searchedWords = listOf("{{object}}")
        val replacedWord = listOf(getString(R.string.holiday).lowercase(Locale.getDefault()))
        val replacedDeleteMessage = replacePlaceHolderWithText(deleteMessage, searchedWords, replacedWord)
        ConfirmDialog.newInstance(
            replacedDeleteMessage,
            {
                calendarListViewModel.deleteHoliday(holiday)
            }
        ).show(childFragmentManager, "delete_activity_dialog_fragment")
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Besides the base behavior, toggles this layout's own loading indicator view.
        this.requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun refresh() {
        super.refresh()
        // Reloads the whole calendar, and the result replaces the adapter data through
        // loadCalendarSuccessLiveData.
        calendarListViewModel.loadCalendar()
    }

    private fun observeOnHolidayLoaded() {
        // In the Triple, first is the id passed to the flow, second is the date checked for
        // contacts and third is the date checked for everyone else. LocalDate() is today in the
        // default time zone.
        calendarListViewModel.holidayLoadedLiveData.observe(this) {
            logDebug("${LocalDate(it.second)} ${LocalDate()}")
            when {
                // For contacts, view mode is on only when the second date is before today.
                calendarListViewModel.isContact() -> {
                    calendarFlow.showContactHolidayDetailsReply(
                        it.first,
                        childId = null,
                        isViewMode = LocalDate(
                            it.second
                        ).isBefore(LocalDate()), isContact = calendarListViewModel.isContact()
                    )
                }
                // For non-contacts, a third date before today always opens in view mode.
                LocalDate(it.third).isBefore(LocalDate()) -> {
                    calendarFlow.showContactHolidayDetailsReply(
                        it.first,
                        childId = null,
                        isViewMode = true, isContact = calendarListViewModel.isContact()
                    )
                }
                else -> {
                    // Otherwise, view mode depends on whether the view model allows editing the
                    // holiday feedback reply.
                    calendarFlow.showContactHolidayDetailsReply(
                        it.first,
                        childId = null,
                        isViewMode = !calendarListViewModel.getCanEditHolidayFeedbackReply(), isContact = calendarListViewModel.isContact()
                    )
                }
            }

        }
    }

    companion object {
        private const val ARG_MENU_OPTION = "menu_option"
        private const val ARG_DESTINATION_ID = "destination_id"
        private const val ARG_ID = "id"
        /**
         * The defaults -1 and "" mean no deep link. A null menu option is replaced by a default
         * MenuItemModel in onCreate.
         */
        fun newInstance(destinationId: Int = -1, id: String = "", menuOption: MenuItemModel?) =
            CalendarListFragment().apply {
                setArgs(
                    ARG_DESTINATION_ID to destinationId,
                    ARG_ID to id,
                    ARG_MENU_OPTION to menuOption
                )
            }
    }
}
