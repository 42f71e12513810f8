/*
 * Drives a calendar list screen that loads weeks of entries from one of two use cases, chosen by
 * the selected menu option, and flattens each week and its days into one list for a multi-type
 * adapter. The result goes to one of three LiveData streams: first load, older page or newer page.
 * start must run first: it registers refresh listeners on the event, activity, leave, calendar and
 * holiday state streams, all held in one CompositeDisposable that is cleared on each start and
 * disposed in onCleared. Delete and cancel actions toggle the loading state, then either patch the
 * in-memory day or post to calendarRefreshLiveData so the screen reloads.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.LoadCalendarParams
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.exceptions.HolidayDoesNotExistException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.android.app.entities.CalendarWeekModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.extension.equalsAnyOf
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.joda.time.LocalDate

/**
 * The two calendar loaders take the same LoadCalendarParams type and differ only in which calendar
 * they fetch; results from both pass through calendarWeekModelModelViewMapper before reaching the
 * screen.
 */
class CalendarListViewModel(application: Application,
                            sessionManager: ISessionManager,
                            permissionsManager: IPermissionsManager,
                            stringProvider: IStringProvider,
                            private val loadInstitutionCalendar: BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>,
                            private val loadMyCalendar: BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>,
                            private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
                            private val deleteEvent: BaseSingleUseCase<BaseResult, DeleteEventParams>,
                            private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
                            calendarWeekModelModelViewMapper: UniModelMapper<CalendarWeekModel, CalendarWeekModelView>,
                            private val eventStateObservable: IEventStateObservable,
                            private val activityStateObservable: IActivityStateObservable,
                            private val editLeaveModelViewMapperCalendar: ModelMapper<CalendarDayItemsModelView,
                                    EditLeaveModelView>,
                            private val leaveStateObservable: ILeaveStateObservable,
                            private val calendarObservable: ICalendarObservable,
                            private val holidayObservable: IHolidayStateObservable,
                            private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
                            private val dateFormatter: DateFormatter,
                            private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel,
                                    LoadHolidayDetailsParams>) :
        BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    private val calendarWeekModelModelViewMapper: UniModelMapper<CalendarWeekModel, CalendarWeekModelView> =
            calendarWeekModelModelViewMapper
    // Emits the server message after a vacation is cancelled successfully.
    val cancelChildVacationObservable: PublishSubject<String> = PublishSubject.create()
    val calendarSuccessObservableView: PublishSubject<List<CalendarWeekModelView>> = PublishSubject.create()
    val dateBehavior: BehaviorSubject<String> = BehaviorSubject.create()
    // Every state-change listener registered in start posts true here, as do a successful holiday
    // delete and a successful vacation cancel, telling the screen to reload the calendar.
    val calendarRefreshLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val navigateToEditLeaveObservable: PublishSubject<EditLeaveModelView> = PublishSubject.create()
    // Maps permission keys to their granted flags, limited to the eight keys requested in
    // checkPermissionGranted.
    val editDeletePermissionGrantedLiveData: MutableLiveData<Map<String, Boolean>> = MutableLiveData()
    // Set when the request carried a blank week; loadPreviousCalendarSuccessLiveData and
    // loadMoreCalendarSuccessLiveData receive the later pages prepended before or appended after
    // it.
    val loadCalendarSuccessLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val loadMoreCalendarSuccessLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val loadPreviousCalendarSuccessLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val currentDayLiveData: MutableLiveData<Int> = MutableLiveData()
    // Holds the server message plus the position and childPosition passed into deleteEvent, so the
    // screen can update just that row.
    val deleteEventSuccessLiveData: MutableLiveData<Triple<String, Int, Int>> = MutableLiveData()
    val deleteActivitySuccessLiveData: MutableLiveData<Triple<String, Int, Int>> = MutableLiveData()
    val showLoaderLiveData: MutableLiveData<Boolean> = MutableLiveData()
    // Holds the holiday id, deadline and end date from the loaded holiday details.
    val holidayLoadedLiveData: MutableLiveData<Triple<String, Long, Long>> = MutableLiveData()
    // Week string of the most recent successful load; blank means the request used the default
    // week, which onLoadCalendarSuccess treats as a first load.
    private var currentWeek = ""
    // Its optionID picks the loader in loadCalendar; it starts as a default MenuItemModel and is
    // replaced by onCalendarOptionClicked.
    private var selectedOption: MenuItemModel = MenuItemModel()
    val canViewEventAttendantsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var isContact = false
    private var canEditHolidayFeedbackReply = false
    // Owns every listener registered in start.
    private var compositeDisposable = CompositeDisposable()

    fun isContact() = isContact

    fun setContact(isContact: Boolean) {
        this.isContact = isContact
    }

    fun getCanEditHolidayFeedbackReply() = canEditHolidayFeedbackReply

    fun setCanEditHolidayFeedbackReply(canEditHolidayFeedbackReply: Boolean) {
        this.canEditHolidayFeedbackReply = canEditHolidayFeedbackReply
    }

    // Caches the logged-in user's isContact flag, then registers the listeners that trigger a
    // calendar refresh.
    override fun start(args: Map<String, Any>) {

        getLoggedInUser().subscribeBy {
            setContact(it.isContact)
        }

        // Clearing first means a repeated start replaces the listeners instead of stacking them,
        // which would post each refresh several times.
        compositeDisposable.clear()
        compositeDisposable.add(eventStateObservable.subscribeEventUpdated { calendarRefreshLiveData.postValue(true) })
        compositeDisposable.add(eventStateObservable.subscribeEventDeleted { calendarRefreshLiveData.postValue(true) })
        compositeDisposable.add(eventStateObservable.subscribeEventCreated { calendarRefreshLiveData.postValue(true) })

        compositeDisposable.add(activityStateObservable
                .subscribeActivityCreated { calendarRefreshLiveData.postValue(true) })
        compositeDisposable.add(activityStateObservable
                .subscribeActivityUpdated { calendarRefreshLiveData.postValue(true) })
        compositeDisposable.add(activityStateObservable
                .subscribeActivityDeleted { calendarRefreshLiveData.postValue(true) })

        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveDeleted { calendarRefreshLiveData.postValue(true) })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveUpdated { calendarRefreshLiveData.postValue(true) })
        // A load request from the calendar observable takes the same path as a menu tap, so it
        // also replaces selectedOption and shows the loader.
        compositeDisposable
                .add(calendarObservable.subscribeToLoadCalendar { menuItemModel: MenuItemModel -> onCalendarOptionClicked(menuItemModel) })
        compositeDisposable.add(calendarObservable.subscribeCalendarToRefresh { calendarRefreshLiveData.postValue(true) })

        compositeDisposable.add(holidayObservable
                .subscribeHolidayUpdated { calendarRefreshLiveData.postValue(true) })

    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    // The option is stored before loading so loadCalendar picks the matching use case; with the
    // default blank week and year, the result counts as a first load.
    fun onCalendarOptionClicked(menuItemModel: MenuItemModel) {

        selectedOption = menuItemModel
        loadCalendar()
        showLoaderLiveData.postValue(true)

    }

    // Routes on optionID: R.id.allCalendar goes to the institution loader and R.id.myCalendar to
    // the personal loader with no child. Any other id is sent as the child id string, so an option
    // id of 42 requests the personal calendar for child "42".
    fun loadCalendar(week: String = "",
                     year: String = "",
                     isPrevious: Boolean = false) {
        when (selectedOption.optionID) {
            R.id.allCalendar ->
                loadInstitutionCalendarItems(week, year, isPrevious)
            R.id.myCalendar ->
                loadMyCalendarItems(week = week, year = year, isPrevious = isPrevious)
            else -> loadMyCalendarItems(selectedOption.optionID.toString(), week, year, isPrevious)
        }
    }

    // Steps back one day from the given day and requests that day's week with isPrevious set. If
    // the given day opens week 10, the day before falls in week 9, so week "9" is requested.
    // weekyear is used instead of the calendar year so the pair stays consistent across a year
    // boundary.
    fun loadPreviousWeeks(lastDay: CalendarDayModelView) {
        val date = LocalDate(lastDay.dayDate).minusDays(1)
        loadCalendar(date.weekOfWeekyear.toString(), date.weekyear.toString(), true)
    }

    // isPrevious keeps its default of false, and weekOfWeekyear never yields a blank string, so
    // the result always lands in loadMoreCalendarSuccessLiveData.
    fun loadMoreWeeks(lastDay: CalendarDayModelView) {
        // This requests the week number one week after the last shown day, paired with the
        // week-based year of that following week.
        loadCalendar(LocalDate(lastDay.dayDate).plusWeeks(1).weekOfWeekyear.toString(),
                LocalDate(lastDay.dayDate).plusWeeks(1).weekyear.toString())

    }

    // currentWeek is written only on success, just before posting, so onLoadCalendarSuccess sees
    // the week of this same request; errors go to notifyErrorObserver with code 0.
    fun loadInstitutionCalendarItems(week: String = "", year: String = "", isPrevious: Boolean = false) {
        subscribeSingle(loadInstitutionCalendar.getSingle(LoadCalendarParams(week, year)), onSuccess = {
            currentWeek = week
            onLoadCalendarSuccess(it.mapFromWith(calendarWeekModelModelViewMapper), isPrevious)
        }, onError = {
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // takeIf turns both a null childID and "-1" into null, so the params carry a child id only
    // when a real child is selected.
    fun loadMyCalendarItems(childID: String? = null, week: String = "", year: String = "",
                            isPrevious: Boolean = false) {
        logDebug(this, "ChildID $childID")
        // "-1" stands for no particular child
        subscribeSingle(loadMyCalendar.getSingle(LoadCalendarParams(week, year, childID
                .takeIf { it.isNotNull() && it != "-1" })), onSuccess = {
            currentWeek = week
            onLoadCalendarSuccess(it.mapFromWith(calendarWeekModelModelViewMapper), isPrevious)
        }, onError = {
            notifyErrorObserver(getErrorMessage(it), 0)
        })

    }

    // Builds the request with CancelVacation.buildDeleteVacationRequest and shows the loader. On
    // success it emits the server message and asks for a calendar refresh; every error reaches
    // notifyError with code 0.
    fun cancelVacation(vacationId: String, recipientType: String) {
        setLoadingVisible(true)
        val deleteVacationRequestModel = CancelVacation.buildDeleteVacationRequest(vacationId, recipientType)
        subscribeSingle(cancelChildVacation
                .getSingle(CancelVacationParams(deleteVacationRequestModel)), onSuccess = {
            setLoadingVisible(false)
            cancelChildVacationObservable.onNext(it.message)
            calendarRefreshLiveData.postValue(true)
        }, onError = {
            setLoadingVisible(false)
            val errorMessage = getErrorMessage(it)
            when (it) {
                is UserDoesNotExistException -> notifyError(errorMessage, 0)
                is ParseResponseException -> notifyError(errorMessage, 0)
                else -> notifyError(errorMessage, 0)
            }
        })
    }

    // The same eight keys are requested and then filtered, so the posted map holds no other keys;
    // a missing edit_holiday_feedback_replies entry counts as false for the cached holiday reply
    // flag.
    fun checkPermissionGranted() {

        isPermissionsGranted(listOf("report_edit_child_actions_status", "edit_activity",
                "delete_activity", "edit_event", "delete_event",
                "edit_holiday", "delete_holiday", "edit_holiday_feedback_replies"),
                onResult = { success ->

                    val permissionsMap =
                            success.filter { equalsAnyOf(it.key, listOf("report_edit_child_actions_status", "edit_activity",
                                    "delete_activity", "edit_event", "delete_event",
                                    "edit_holiday", "delete_holiday", "edit_holiday_feedback_replies")) }


                    setCanEditHolidayFeedbackReply(permissionsMap["edit_holiday_feedback_replies"] ?: false)
                    editDeletePermissionGrantedLiveData.postValue(permissionsMap)
                })

    }

    // Attendants are visible only when the logged-in user's isContact is false; this reads
    // sessionManager directly rather than the cached isContact field.
    fun checkIfCanViewEventAttendants() {
        sessionManager.loggedInUser.subscribeBy { loggedInUserModel ->
            canViewEventAttendantsLiveData.postValue(!loggedInUserModel.isContact)
        }
    }

    // Puts each week header in the list followed by its days, so two weeks of seven days give
    // sixteen entries: header, seven days, header, seven days.
    private fun onLoadCalendarSuccess(calendarWeeks: List<CalendarWeekModelView>, isPrevious: Boolean = false) {
        val weekAndDays: MutableList<MultiItemEntity> = mutableListOf()

        calendarWeeks.forEach { calendarWeek ->
            weekAndDays.add(calendarWeek)
            weekAndDays.addAll(calendarWeek.calendarDayViews)
        }

        // A blank week means a first load, which replaces the list; otherwise isPrevious decides
        // whether the page goes before or after the shown weeks.
        if (currentWeek.isBlank()) {
            loadCalendarSuccessLiveData.postValue(weekAndDays)
        } else {
            when {
                isPrevious -> loadPreviousCalendarSuccessLiveData.postValue(weekAndDays)
                else -> loadMoreCalendarSuccessLiveData.postValue(weekAndDays)
            }
        }

    }

    private fun getCurrentDayPosition(calendarWeeks: List<MultiItemEntity>) {
        calendarWeeks.filterIsInstance<CalendarDayModelView>().first { it.isToday }.apply {
            currentDayLiveData.postValue(calendarWeeks.indexOf(this))
        }
    }

    // Maps the tapped item to an EditLeaveModelView and emits it for the screen to navigate to the
    // leave editor.
    fun onDayItemEditClicked(calendarDayItemsModelView: CalendarDayItemsModelView) {
        val editLeaveModelView: EditLeaveModelView = calendarDayItemsModelView
                .mapFromWith(editLeaveModelViewMapperCalendar)
        navigateToEditLeaveObservable.onNext(editLeaveModelView)
    }

    // On success the event is removed from the day's itemCalendars in memory instead of reloading,
    // and the given adapter positions are posted with the message so only that row changes.
    fun deleteEvent(event: CalendarDayItemsModelView, item: CalendarDayModelView, position: Int = 0,
                    childPosition: Int = 0) {
        setLoadingVisible(true)
        subscribeSingle(deleteEvent.getSingle(DeleteEventParams(event.contentId)), onSuccess = {
            setLoadingVisible(false)
            item.itemCalendars.remove(event)
            deleteEventSuccessLiveData.postValue(Triple(it.message, position, childPosition))
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // Works like deleteEvent, but for activities: it removes the item from the day in memory and
    // posts its positions.
    fun deleteActivity(activity: CalendarDayItemsModelView, item: CalendarDayModelView, position: Int = 0,
                       childPosition: Int = 0) {
        setLoadingVisible(true)
        subscribeSingle(deleteActivity.getSingle(DeleteActivityParams(activity.contentId)), onSuccess = {
            setLoadingVisible(false)
            item.itemCalendars.remove(activity)
            deleteActivitySuccessLiveData.postValue(Triple(it.message, position, childPosition))
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // Unlike events and activities, a deleted holiday is not removed in memory; success posts a
    // full calendar refresh. The id is sent under the "holiday_id" key.
    fun deleteHoliday(holiday: CalendarDayItemsModelView) {
        setLoadingVisible(true)
        subscribeSingle(deleteHoliday
                .getSingle(Params("holiday_id" to holiday.contentId)), onSuccess = {
            setLoadingVisible(false)
            calendarRefreshLiveData.postValue(true)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // Formatting is left entirely to the injected DateFormatter.
    fun convertToDisplayDate(date: Long): String {
        return dateFormatter.formatDisplayDate(date)
    }

    // Subscribes directly instead of through subscribeSingle. Only HolidayDoesNotExistException
    // and NotAuthorizedException push a message to loadingErrorObservable; any other error just
    // hides the loader.
    fun loadHolidayUserDetails(id: String) {
        setLoadingVisible(true)
        loadHolidayDetails
                .getSingle(LoadHolidayDetailsParams(id))
                .subscribeBy(onSuccess = {
                    setLoadingVisible(false)
                    holidayLoadedLiveData.postValue(Triple(it.id, it.deadline, it.endDate))
                }, onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is HolidayDoesNotExistException -> loadingErrorObservable.onNext(getErrorMessage(it))
                        is NotAuthorizedException -> loadingErrorObservable.onNext(getErrorMessage(it))

                    }
                })
    }

}
