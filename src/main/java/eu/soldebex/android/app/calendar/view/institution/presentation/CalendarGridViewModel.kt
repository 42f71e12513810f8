/*
 * Drives a calendar screen. It loads a month overview that marks the days carrying events,
 * holidays or closing days, and a list of items for one day. The institution, own or per-child use
 * cases are chosen from the last selected menu option. start must run first: it subscribes to
 * domain change streams, and most of these only post calendarRefreshedLiveData so the view asks
 * for a reload, while a load request from the calendar stream switches the option directly.
 * currentDate and selectedOption are the shared state that both loaders read, and delete, cancel
 * and edit actions report through their own LiveData fields or the base class error paths.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.calendar.LoadCalendarMonthOverviewParams
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.DeleteVacationsRequestModel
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
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.extension.equalsAnyOf
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.LocalDate

/**
 * Month and day loading each have an institution and an own use case, and the selected option
 * decides which one runs; deleteHoliday is the one use case of the non-v2 kind, taking generic
 * Params.
 */
class CalendarGridViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionCalendarMonthlyView: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>,
    private val loadInstitutionCalendarDay: BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>,
    private val loadMyCalendarDay: BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>,
    private val loadMyCalendarMonthlyView: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val deleteEvent: BaseSingleUseCase<BaseResult, DeleteEventParams>,
    private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
    private val eventStateObservable: IEventStateObservable,
    private val activityStateObservable: IActivityStateObservable,
    private val editLeaveModelViewMapperCalendar: ModelMapper<CalendarDayItemsModelView, EditLeaveModelView>,
    private val leaveStateObservable: ILeaveStateObservable,
    private val calendarObservable: ICalendarObservable,
    private val holidayObservable: IHolidayStateObservable,
    private val calendarDayItemsModelMapper: ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>,
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
    private val dateTimeParser: DateFormatter,
    private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
) : BaseViewModel(
    application = application,
    sessionManager = sessionManager,
    permissionsManager = permissionsManager,
    stringProvider = stringProvider,
) {
    // Holds the subscriptions made in start; it is cleared on each start and disposed in
    // onCleared.
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    // Set from the edit_holiday_feedback_replies entry in checkPermissionGranted; it stays false
    // until that call reports, and is false when the key is missing from the result.
    var canEditHolidayFeedbackReply: Boolean = false
    // Filled asynchronously from the logged-in user in start, so it reads false until that lookup
    // succeeds and keeps its value if the lookup fails.
    var isContact: Boolean = false
    // Display form of the day last passed to loadCalendarItems, produced by dateTimeParser; it is
    // empty until the first day load.
    var selectedDate: String = ""

    // Carries the holiday id, deadline and end date from loadHolidayUserDetails, in that order.
    val holidayLoadedLiveData: MutableLiveData<Triple<String, Long, Long>> = MutableLiveData()

    val cancelChildVacationLiveData = MutableLiveData<String>()
    val calendarRefreshedLiveData = MutableLiveData<Boolean>()
    val navigateToEditLeaveLiveData = MutableLiveData<EditLeaveModelView>()
    // Maps each of the eight permission keys reported by checkPermissionGranted to its granted
    // flag.
    val editDeletePermissionGrantedLiveData = MutableLiveData<Map<String, Boolean>>()
    val loadCalendarSuccessLiveData = MutableLiveData<List<CalendarDayItemsModelView>>()
    // Holds the message, position and childPosition from deleteEvent so the view can locate the
    // removed row; deleteActivitySuccessLiveData uses the same layout.
    val deleteEventSuccessLiveData = MutableLiveData<Triple<String, Int, Int>>()
    val deleteActivitySuccessLiveData = MutableLiveData<Triple<String, Int, Int>>()
    val showLoaderLiveData = MutableLiveData<Boolean>()
    // Dates for events, holidays and closing days, in that order, taken from the month overview.
    val customDaysLiveData = MutableLiveData<Triple<List<String>, List<String>, List<String>>>()
    val canViewEventAttendantsLiveData = MutableLiveData<Boolean>()
    // The day both loaders work on; it defaults to today and is overwritten by every
    // loadCalendarOverview and loadCalendarItems call.
    private var currentDate: LocalDate = LocalDate()
    private var currentMonth: String = ""
    // Last option from onCalendarOptionClicked; its optionID decides between institution, own or
    // child loading.
    private var selectedOption: MenuItemModel = MenuItemModel()

    override fun start(args: Map<String, Any>) {
        // This lookup is not added to compositeDisposable, and errors are swallowed, leaving
        // isContact as it was.
        getLoggedInUser().subscribeBy(
            onSuccess = {
                isContact = it.isContact
            },
            onError = {}
        )
        // Clearing first disposes subscriptions from an earlier start call, so calling start again
        // does not stack duplicate listeners that would post the refresh several times per change.
        compositeDisposable.clear()
        // Each domain change below only posts true to calendarRefreshedLiveData; the observer
        // decides what to reload.
        compositeDisposable.add(holidayObservable.subscribeHolidayAdded {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(holidayObservable.subscribeHolidayDeletedObservable {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(eventStateObservable.subscribeEventCreated {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(eventStateObservable.subscribeEventUpdated {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(eventStateObservable.subscribeEventDeleted {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(activityStateObservable.subscribeActivityCreated {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(activityStateObservable.subscribeActivityUpdated {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(activityStateObservable.subscribeActivityDeleted {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveDeleted {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveUpdated {
            calendarRefreshedLiveData.postValue(true)
        })
        // Unlike the other streams, this one carries a MenuItemModel and reloads at once through
        // onCalendarOptionClicked.
        compositeDisposable.add(calendarObservable.subscribeToLoadCalendar {
            onCalendarOptionClicked(it)
        })
        compositeDisposable.add(calendarObservable.subscribeCalendarToRefresh {
            calendarRefreshedLiveData.postValue(true)
        })
        compositeDisposable.add(holidayObservable.subscribeHolidayUpdated {
            calendarRefreshedLiveData.postValue(true)
        })
    }

    // Disposing, not just clearing, ends the subscriptions for good once the ViewModel is gone.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    // Stores the option first because both loaders read selectedOption; the overview and then the
    // day list reload for the same currentDate.
    fun onCalendarOptionClicked(menuItemModel: MenuItemModel) {
        selectedOption = menuItemModel
        loadCalendarOverview(currentDate)
        loadCalendarItems(currentDate)
    }

    // Formats the date as a year-month string for the month request; with "YYYY-MM" a day in March
    // gives the four-digit year followed by "-03". Any optionID other than the two menu ids is
    // taken as a child id and passed as text.
    fun loadCalendarOverview(date: LocalDate = LocalDate()) {
        this.currentDate = date
        when (selectedOption.optionID) {
            R.id.allCalendar -> {
                val monthYear = this.currentDate.toString("YYYY-MM")
                loadInstitutionCalendarMonthOverView(monthYear)
            }
            R.id.myCalendar -> {
                val monthYear = this.currentDate.toString("YYYY-MM")
                loadMyCalendarMonthOverView(monthYear)
            }
            else -> {
                // For example, optionID 42 becomes childId "42"; "-1" is turned into null by the
                // loader, which then sends no childID.
                val monthYear = this.currentDate.toString("YYYY-MM")
                loadMyCalendarMonthOverView(
                    month = monthYear,
                    childId = selectedOption.optionID.toString()
                )
            }
        }
    }

    // Updates currentDate and selectedDate before requesting, so selectedDate shows the requested
    // day even if the request fails.
    fun loadCalendarItems(date: LocalDate = LocalDate()) {
        this.currentDate = date
        // LocalDate.toDate gives the start of that day in the default time zone, and its epoch
        // milliseconds are what formatDisplayDate receives.
        selectedDate = dateTimeParser.formatDisplayDate(this.currentDate.toDate().time)
        showLoaderLiveData.postValue(true)
        when (selectedOption.optionID) {
            R.id.allCalendar -> loadInstitutionCalendarItems(
                date = currentDate
            )
            R.id.myCalendar -> loadMyCalendarItems(date = currentDate)
            else -> {
                loadMyCalendarItems(
                    date = currentDate,
                    childId = selectedOption.optionID.toString()
                )
            }
        }
    }

    // currentMonth records the requested month. On success, the overview becomes day lists through
    // onLoadCalendarMonthlyOverView; on failure, the loader is hidden and the base class error
    // message is reported with code 0.
    private fun loadInstitutionCalendarMonthOverView(month: String = "") {
        setLoadingVisible(true)
        currentMonth = month
        subscribeSingle(
            loadInstitutionCalendarMonthlyView.getSingle(
                LoadCalendarMonthOverviewParams(
                    months = month
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                onLoadCalendarMonthlyOverView(monthlyOverview = it)
            },
            onError = {
                setLoadingVisible(false)
                val message = getErrorMessage(it)
                notifyErrorObserver(message, 0)
            }
        )
    }

    // Same flow as the institution version, but through loadMyCalendarMonthlyView with an optional
    // child filter.
    private fun loadMyCalendarMonthOverView(month: String = "", childId: String? = null) {
        setLoadingVisible(true)
        currentMonth = month
        // A "-1" id, or one that isNotNull rejects, becomes null so no child filter is sent; any
        // other id passes through unchanged.
        val childIdValue = if (!childId.isNotNull() || childId == "-1") null else childId
        subscribeSingle(
            loadMyCalendarMonthlyView.getSingle(
                LoadCalendarMonthOverviewParams(
                    months = month,
                    childID = childIdValue
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                onLoadCalendarMonthlyOverView(monthlyOverview = it)
            },
            onError = {
                setLoadingVisible(false)
                val message = getErrorMessage(it)
                notifyErrorObserver(message, 0)
            }
        )
    }

    // LocalDate.toString gives ISO year-month-day text as the day parameter, and the domain items
    // are mapped to view models before posting.
    private fun loadInstitutionCalendarItems(date: LocalDate = LocalDate()) {
        setLoadingVisible(true)
        subscribeSingle(
            loadInstitutionCalendarDay.getSingle(
                LoadCalendarDayParams(date = date.toString())
            ),
            onSuccess = {
                setLoadingVisible(false)
                onLoadCalendarSuccess(calendarItems = it.mapFromWith(calendarDayItemsModelMapper))
            },
            onError = {
                setLoadingVisible(false)
                val message = getErrorMessage(it)
                notifyErrorObserver(message, 0)
            }
        )
    }

    // Applies the same child id rule as loadMyCalendarMonthOverView, and maps results with
    // calendarDayItemsModelMapper before posting.
    private fun loadMyCalendarItems(date: LocalDate = LocalDate(), childId: String? = null) {
        setLoadingVisible(true)
        val childIdValue = if (!childId.isNotNull() || childId == "-1") null else childId
        subscribeSingle(
            loadMyCalendarDay.getSingle(
                LoadCalendarDayParams(
                    date = date.toString(),
                    childID = childIdValue
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                onLoadCalendarSuccess(calendarItems = it.mapFromWith(calendarDayItemsModelMapper))
            },
            onError = {
                setLoadingVisible(false)
                val message = getErrorMessage(it)
                notifyErrorObserver(message, 0)
            }
        )
    }

    // On success, posts the server message and a refresh flag, so the grid reloads instead of
    // editing items in place.
    fun cancelVacation(vacationId: String, recipientType: String) {
        setLoadingVisible(true)
        // The request model is built from the vacation id and recipient type.
        val model: DeleteVacationsRequestModel = CancelVacation.buildDeleteVacationRequest(vacationId, recipientType)
        subscribeSingle(
            cancelChildVacation.getSingle(
                CancelVacationParams(model)
            ),
            onSuccess = {
                setLoadingVisible(false)
                cancelChildVacationLiveData.postValue(it.message)
                calendarRefreshedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                val message = getErrorMessage(it)
                when (it) {
                    is UserDoesNotExistException -> {
                        // All three branches call notifyError with the same message and code, so
                        // the exception type does not change what the user sees.
                        notifyError(message, 0)
                    }
                    is ParseResponseException -> {
                        notifyError(message, 0)
                    }
                    else -> {
                        notifyError(message, 0)
                    }
                }
            }
        )
    }

    // Each pair holds a permission key with a false default; only the keys (first) are used below.
    fun checkPermissionGranted() {
        val childEdit = "report_edit_child_actions_status" to false
        val activityEdit = "edit_activity" to false
        val activityDelete = "delete_activity" to false
        val eventEdit = "edit_event" to false
        val eventDelete = "delete_event" to false
        val editHoliday = "edit_holiday" to false
        val deleteHoliday = "delete_holiday" to false
        val editHolidayFeedbackReplies = "edit_holiday_feedback_replies" to false

        isPermissionsGranted(
            permissions = listOf(
                childEdit.first,
                activityEdit.first,
                activityDelete.first,
                eventEdit.first,
                eventDelete.first,
                editHoliday.first,
                deleteHoliday.first,
                editHolidayFeedbackReplies.first
            ),
            onResult = { map ->
                val permissionFilteredMap = mutableMapOf<String, Boolean>()
                map.forEach { permission ->
                    val permissionKey = permission.key
                    // Keeps only the eight requested keys, so extra entries in the result map are
                    // dropped; for example, a result with edit_event true plus an unrelated key
                    // yields a map holding just edit_event.
                    if (permissionKey.equalsAnyOf(
                            listOf(
                                childEdit.first,
                                activityEdit.first,
                                activityDelete.first,
                                eventEdit.first,
                                eventDelete.first,
                                editHoliday.first,
                                deleteHoliday.first,
                                editHolidayFeedbackReplies.first
                            )
                        )
                    ) {
                        permissionFilteredMap[permissionKey] = permission.value
                    }
                }
                canEditHolidayFeedbackReply = permissionFilteredMap[editHolidayFeedbackReplies.first]
                    ?: false
                editDeletePermissionGrantedLiveData.postValue(permissionFilteredMap)
            }
        )
    }

    // Posts the negation of isContact, so a contact gets false; lookup errors post nothing.
    fun checkIfCanViewEventAttendants() {
        sessionManager.getLoggedInUser().subscribeBy(onSuccess = {
            canViewEventAttendantsLiveData.postValue(!it.isContact)
        }, onError = {})
    }

    // Only forwards the overview to loadCustomDays.
    private fun onLoadCalendarMonthlyOverView(monthlyOverview: List<CalendarMonthOverviewModel>) {
        loadCustomDays(monthlyOverview)
    }

    private fun loadCustomDays(monthlyOverview: List<CalendarMonthOverviewModel>) {
        // A day is listed once for each matching type, so a day whose typesList has both "event"
        // and "holiday" appears in both lists, and a day with none of the three types appears in
        // none.
        val holidays = monthlyOverview.filter { it.typesList.contains("holiday") }.map { it.date }
        val events = monthlyOverview.filter { it.typesList.contains("event") }.map { it.date }
        val closingDays = monthlyOverview.filter { it.typesList.contains("closing_day") }.map { it.date }
        // The Triple order is events, holidays, closing days, which differs from the order the
        // lists are computed; observers must read it in that order.
        customDaysLiveData.postValue(
            Triple(events, holidays, closingDays)
        )
    }

    private fun onLoadCalendarSuccess(calendarItems: List<CalendarDayItemsModelView>) {
        loadCalendarSuccessLiveData.postValue(calendarItems)
    }

    // Maps the tapped item to an EditLeaveModelView and posts it to trigger navigation to leave
    // editing.
    fun onDayItemEditClicked(calendarDayItemsModelView: CalendarDayItemsModelView) {
        val editLeaveModelView: EditLeaveModelView =
            calendarDayItemsModelView.mapFromWith(editLeaveModelViewMapperCalendar)
        navigateToEditLeaveLiveData.postValue(editLeaveModelView)
    }

    // On success, removes the event from the day's itemCalendars in place before posting, so the
    // list behind position and childPosition already lacks it when the view reacts; nothing is
    // removed on failure.
    fun deleteEvent(
        event: CalendarDayItemsModelView,
        item: CalendarDayModelView,
        position: Int = 0,
        childPosition: Int = 0
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteEvent.getSingle(DeleteEventParams(eventID = event.contentId)),
            onSuccess = {
                setLoadingVisible(false)
                item.itemCalendars.remove(event)
                deleteEventSuccessLiveData.postValue(
                    Triple(
                        it.message,
                        position,
                        childPosition
                    )
                )
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Same flow as deleteEvent, but for activities, through the deleteActivity use case.
    fun deleteActivity(
        activity: CalendarDayItemsModelView,
        item: CalendarDayModelView,
        position: Int = 0,
        childPosition: Int = 0
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteActivity.getSingle(DeleteActivityParams(activityID = activity.contentId)),
            onSuccess = {
                setLoadingVisible(false)
                item.itemCalendars.remove(activity)
                deleteActivitySuccessLiveData.postValue(
                    Triple(
                        it.message,
                        position,
                        childPosition
                    )
                )
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Calls the non-v2 use case with a "holiday_id" parameter; on success it posts a refresh
    // instead of removing the item locally.
    fun deleteHoliday(holiday: CalendarDayItemsModelView) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteHoliday.getSingle(Params("holiday_id" to holiday.contentId)),
            onSuccess = {
                setLoadingVisible(false)
                calendarRefreshedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    enum class NavigationEvent {
        EVENT_DETAILS,
        ACTIVITY_DETAILS,
        HOLIDAY_DETAILS
    }

    // Subscribes directly instead of through subscribeSingle; on success it posts id, deadline and
    // endDate.
    fun loadHolidayUserDetails(id: String) {
        setLoadingVisible(true)
        loadHolidayDetails.getSingle(
            LoadHolidayDetailsParams(id)
        ).subscribeBy(
            onSuccess = {
                setLoadingVisible(false)
                holidayLoadedLiveData.postValue(
                    Triple(
                        it.id,
                        it.deadline,
                        it.endDate
                    )
                )
            },
            onError = {
                setLoadingVisible(false)
                when (it) {
                    is HolidayDoesNotExistException -> {
                        // Only these two exception types reach loadingErrorObservable; any other
                        // failure just hides the loader.
                        loadingErrorObservable.onNext(
                            getErrorMessage(it)
                        )
                    }
                    is NotAuthorizedException -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                }
            },
        )
    }
}
