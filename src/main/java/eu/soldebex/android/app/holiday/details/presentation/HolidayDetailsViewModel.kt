/*
 * Drives a holiday details screen: it loads a holiday, decides which reply actions to offer,
 * builds one set of selectable calendar days per child, checks the times the user picks against
 * the institution's opening hours, and sends or edits the reply. In `start`, opening hours load
 * into `weekDays`, and the details load either directly or through a permission check that picks
 * the admin or the user request. A loaded holiday is mapped into `holidayView`, its days are
 * fetched and passed to `createHolidayDays`, and the result fills `children` and is emitted to the
 * screen. The UI callbacks then change `holidayView.children` in place by adapter position and
 * post that position so the row redraws. A reply goes through `validateReply`, then a leave alert,
 * a conflict check or `submitReply`; `deleteVacation` deletes leave statuses and then runs the
 * conflict check.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.activities.DeleteChildStatusParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.Days
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayRepliesModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.HolidayDoesNotExistException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.holiday.HolidayDayReplyAttendanceRequest
import com.soldebex.domain.holiday.HolidayReplyRequestModel
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ChildrenAttendingDaysRequestParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionEntity
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.language.normalizeDigits
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayChildModelView
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayRepliesModelView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.holiday.details.entities.CreateHolidayCalendarDaysParams
import eu.soldebex.android.app.holiday.details.entities.DayTimeModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Calendar

/**
 * Two kinds of use case are injected: the v2 `BaseSingleUseCase` takes a typed params object,
 * while the fully qualified `com.soldebex.domain.base.BaseSingleUseCase` takes a `Params` of
 * key/value pairs such as "holiday_id".
 */
class HolidayDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
    private val loadAdminHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
    private val loadHolidayReplies: com.soldebex.domain.base.BaseSingleUseCase<HolidayRepliesModel>,
    private val loadInstitutionOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
    private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
    private val holidayRepliesModelMapper: ModelMapper<HolidayRepliesModel, HolidayRepliesModelView>,
    private val holidayStateObservable: IHolidayStateObservable,
    private val loadHolidayDays: SingleUseCase<Days>,
    private val holidayDayModelMapper: ModelMapper<HolidayDay, HolidayDayView>,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    private val replyChildrenToHolidayUseCase: com.soldebex.domain.base.BaseSingleUseCase<String>,
    private val deleteChildrenStatus: BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>,
    private val editReplyToHoliday: com.soldebex.domain.base.BaseSingleUseCase<String>,
    private val holidayStatePublisher: IHolidayStatePublisher,
    private val checkChildrenHolidayConflict: BaseSingleUseCase<ConflictCheckModel, ChildrenAttendingDaysRequestParams>,
    private val createHolidayDays: BaseSingleUseCase<HolidayView, CreateHolidayCalendarDaysParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // When this is non-null at `start`, the permission check is skipped and the user details are
    // loaded with this child id; otherwise the permission path chooses between admin and user
    // details.
    var childId: String? = null
    // Set only by `notifyUserHolidaysPermissionsGranted`; it falls back to false when the
    // permission map has no entry for the key.
    var canEditHoliday: Boolean = false
    var canDeleteHoliday: Boolean = false
    var canViewHolidayAdmin: Boolean = false
    // When this is false, `initCalendarDays` recomputes it on every load; once it is true it stays
    // true for the life of this view model.
    var isViewMode: Boolean = false
    // Filled, like the two fields below, only by `getCurrentUser`, with "" for any null
    // institution value.
    var institutionAvatar: String = ""
    var institutionName: String = ""
    var institutionId = ""
    // Set by `getCurrentUser`, which writes "1" when the logged-in user has no id.
    var userId = ""
    // Read by `start` and by every reload triggered through the holiday state subscriptions, so it
    // must be set before `start` runs.
    var holidayId: String = ""
    // Emits the view returned by `createHolidayDays`, not the one mapped straight from the server
    // model.
    val holidayDetailsSuccessObservable: PublishSubject<HolidayView> = PublishSubject.create()
    val holidayRepliesSuccessObservable: PublishSubject<HolidayRepliesModelView> =
        PublishSubject.create()
    val deleteHolidaySuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationHolidayObservable: PublishSubject<NavigationHoliday> = PublishSubject.create()
    // Unlike the other show observables, this one can emit false: it does so when the user may
    // reply but no calendar day lists anyone attending.
    val showReplyOnHolidayObservable = PublishSubject.create<Boolean>()
    val showEditReplyOnHolidayObservable = PublishSubject.create<Boolean>()
    val showRepliesOnHolidayObservable = PublishSubject.create<Boolean>()
    val showNoRepliesOnHolidayObservable = PublishSubject.create<Boolean>()
    val showAdminReplisOnHolidayObservable = PublishSubject.create<Boolean>()
    // Holds only the two holiday state subscriptions added in `start`; the other requests go
    // through `subscribeSingle` or `subscribeBy` and are not added here.
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    // Carries the adapter position of the child whose days or times changed; `postValue` lets the
    // callbacks post it from any thread.
    var notifyHolidaySelectedDaysChanged = MutableLiveData<Int>()
    // Despite the LiveData name, this is a subject; it emits the string returned by the create or
    // the edit reply request.
    var replySuccessLiveData: PublishSubject<String> = PublishSubject.create()
    // Emits false when a replied child now has fewer days than before, and true when leave days
    // are being added.
    var leaveConflictAlertLiveData: PublishSubject<Boolean> = PublishSubject.create()
    // Emits the `hasConflict` flag from the conflict check; the reply itself is not sent from that
    // path.
    val onConflictFoundLiveData: PublishSubject<Boolean> = PublishSubject.create()
    // Replaced on each successful details load; the day, time and full-day callbacks mutate its
    // `children` in place by adapter position.
    var holidayView: HolidayView = HolidayView()
    // Set by `loadHolidayDays`: true only when the start and end dates are equal, for example
    // start 1000 and end 1000.
    var isOneDayVacation: Boolean = true
    // Cleared and refilled from the view returned by `createHolidayDays`; the conflict request and
    // the comment callbacks read this list, while the day and time callbacks read
    // `holidayView.children`.
    val children: MutableList<HolidayChildModelView> = ArrayList()
    // Empty until the opening-hours request succeeds, and only ever appended to; its first entry
    // supplies the default from and to times in several places.
    var weekDays: MutableList<OpeningHourDayModel> = mutableListOf()
    // Stays a default `User()` until `getLoggedInUser` succeeds; its `isContact` flag decides
    // whether the deadline or the end date ends edit mode.
    var loggedInUsers: User = User()

    // All the requests started here run concurrently, so the details and calendar can arrive
    // before the opening hours or the logged-in user.
    override fun start(args: Map<String, Any>) {
        // A failure is ignored, which leaves `loggedInUsers` at its default value.
        getLoggedInUser().subscribeBy(onSuccess = {
            loggedInUsers = it
        }, onError = {})

        loadCurrentInstitutionOpeningHours()
        // Reply and update events both reload through `loadHolidayDetails`, so each reload also
        // refreshes the permission flags.
        compositeDisposable.add(
            holidayStateObservable.subscribeHolidayReplies {
                loadHolidayDetails()
            }
        )
        compositeDisposable.add(
            holidayStateObservable.subscribeHolidayUpdated {
                loadHolidayDetails()
            }
        )

        // A set `childId` goes straight to the user request; otherwise `loadHolidayDetails` goes
        // through the permission check, which may choose the admin request.
        if (childId != null) {
            loadHolidayUserDetails(holidayId)

        } else {
            loadHolidayDetails()
        }

    }

    // Disposing the state subscriptions here stops holiday events from starting reloads after the
    // screen is gone.
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /** The first opening-hours entry's time picked by [hour], as server time; "" while none loaded. */
    private fun firstOpeningHoursServerTime(hour: (OpeningHourDayModel) -> String): String =
        weekDays.firstOrNull()?.let { openingHours ->
            dateTimeParser.convertToServerTime(
                dateFormatter.getTimeInMilliFromTimeString(hour(openingHours)),
                DateTimeParser.TimeOptions.Builder()
                    .applyInstituteTimeZone(true)
                    .includeSeconds(false)
                    .build()
            )
        } ?: ""

    // A load error is reported, and `weekDays` stays empty. Later reads of `weekDays` handle
    // that case.
    private fun loadCurrentInstitutionOpeningHours() {
        // The result is appended rather than assigned, so each successful call adds another copy
        // of the week; only `start` calls this.
        subscribeSingle(
            loadInstitutionOpeningHours.getSingle(),
            onSuccess = {
                weekDays.addAll(it)
            },
            onError = {
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    // Must be called before `start`, because every load reads `holidayId` rather than taking an
    // id.
    fun setSelectedHolidayId(holidayId: String) {
        this.holidayId = holidayId
    }


    // Resolves the permissions first; `checkUserHolidayPremissions` then picks the admin or the
    // user request for `holidayId`.
    fun loadHolidayDetails() {
        checkUserHolidayPremissions(holidayId)

    }

    // Sends `childId` along with the id, even when it is null, and maps the result as a non-admin
    // load.
    fun loadHolidayUserDetails(id: String) {
        setLoadingVisible(true)
        loadHolidayDetails.getSingle(LoadHolidayDetailsParams(id, childId))
            .subscribeBy(
                onSuccess = {
                    setLoadingVisible(false)
                    onLoadHolidayDetailsSuccess(it, false)
                },
                onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is HolidayDoesNotExistException -> {
                            loadingErrorObservable.onNext(getErrorMessage(it))
                        }

                        is NotAuthorizedException -> {
                            loadingErrorObservable.onNext(getErrorMessage(it))
                        }
                    }
                }
            )
    }

    // Unlike the user request, this sends no child id and reports its two handled errors through
    // `notifyError` rather than `loadingErrorObservable`.
    fun loadHolidayAdminDetails(id: String) {
        setLoadingVisible(true)
        loadAdminHolidayDetails.getSingle(LoadHolidayDetailsParams(id))
            .subscribeBy(
                onSuccess = {
                    setLoadingVisible(false)
                    onLoadHolidayDetailsSuccess(it, true)
                },
                onError = {
                    setLoadingVisible(false)

                    when (it) {
                        is HolidayDoesNotExistException -> {
                            notifyError(getErrorMessage(it), 0)
                        }

                        is NotAuthorizedException -> {
                            notifyError(getErrorMessage(it), 0)
                        }
                    }
                }
            )
    }

    // The `activityId` argument is sent under the "holiday_id" key.
    fun deleteHoliday(activityId: String) {
        setLoadingVisible(true)
        deleteHoliday.getSingle(
            com.soldebex.domain.base.Params(Pair("holiday_id", activityId))
        )
            .subscribeBy(
                onSuccess = {
                    setLoadingVisible(false)
                    onDeleteHolidaySuccess(it.message)
                },
                onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is ParseResponseException -> {
                            errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        }

                        is NotAuthorizedException -> {
                            errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        }

                        else -> {
                            errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        }
                    }
                }
            )
    }

    // Reports only the two listed exception types, through `loadingErrorObservable`; other
    // failures are dropped.
    fun loadHolidayReplies(id: String) {
        loadHolidayReplies.getSingle(
            com.soldebex.domain.base.Params(Pair("holiday_id", id))
        )
            .subscribeBy(
                onSuccess = {
                    onLoadHolidayRepliesSuccess(it)
                },
                onError = {
                    when (it) {
                        is HolidayDoesNotExistException -> {
                            loadingErrorObservable.onNext(getErrorMessage(it))
                        }

                        is NotAuthorizedException -> {
                            loadingErrorObservable.onNext(getErrorMessage(it))
                        }
                    }
                }
            )
    }

    // Flattens the groups into one sectioned list. Each group adds an entry with type 0, built
    // from its name with two "" fields and the child count as text, then one type-2 entry per
    // child with the child's name as text. Example: group A with two children and group B with
    // none gives four entries: A with "2", A's two children, then B with "0".
    fun createClassRepliesList(list: List<HolidayComingGroupView>): List<SectionEntity<HolidayComingChildView>> {
        val groupList = ArrayList<SectionEntity<HolidayComingChildView>>()
        list.forEach { item ->
            groupList.add(
                SectionEntity(
                    HolidayComingChildView(item.name, "", ""),
                    type = 0,
                    text = item.comingChildren.size.toString()
                )
            )
            item.comingChildren.forEach { child ->
                groupList.add(
                    SectionEntity(
                        child,
                        type = 2,
                        text = child.name
                    )
                )
            }
        }

        return groupList
    }


    // The message is emitted before the navigation event, so an observer of the message still
    // receives it before the screen moves to the calendar.
    fun onDeleteHolidaySuccess(message: String) {
        deleteHolidaySuccessObservable.onNext(message)
        navigationHolidayObservable.onNext(NavigationHoliday.CALENDAR)

    }

    private fun onLoadHolidayRepliesSuccess(holidayReplies: HolidayRepliesModel) {
        val holidayRepliesModelView = holidayRepliesModelMapper.mapFrom(holidayReplies)
        holidayRepliesSuccessObservable.onNext(holidayRepliesModelView)
    }

    // Decides which reply action the screen shows. Admin loads emit only the admin replies flag.
    // For others, a user who can reply and has replied gets edit; one who can reply but has not
    // gets reply (true when any week day lists attending entries, false otherwise); one who cannot
    // reply gets the replies view if already replied, else the no-replies view.
    private fun onLoadHolidayDetailsSuccess(holiday: HolidayFeedbackModel, isAdmin: Boolean) {
        holidayView = holidayViewMapper.mapFrom(holiday)
        // Starts the day request with the mapped days as the current selection; the calendar
        // reaches the screen only when that request and `createHolidayDays` both succeed.
        loadHolidayDays(holidayView.startDate, holidayView.endDate, holidayView.days.toMutableList())
        if (isAdmin) {
            showAdminReplisOnHolidayObservable.onNext(true)
        } else {
            if (holidayView.canReply) {
                if (holidayView.isReplied) {
                    showEditReplyOnHolidayObservable.onNext(true)
                } else {
                    //if there is any children that can reply
                    val canReplyChildren = holidayView.weeks.any { week ->
                        week.days.any { day -> day.attending.isNotEmpty() }
                    }
                    if (canReplyChildren) {
                        showReplyOnHolidayObservable.onNext(true)
                    } else {
                        showReplyOnHolidayObservable.onNext(false)
                    }
                }
            } else if (!holidayView.canReply) {
                if (holidayView.isReplied) {
                    showRepliesOnHolidayObservable.onNext(true)
                } else {
                    showNoRepliesOnHolidayObservable.onNext(true)
                }
            }
        }

    }

    // The institute lookup runs only after the user lookup succeeds; a user failure leaves all
    // four fields unchanged.
    fun getCurrentUser() {
        getLoggedInUser().subscribeBy(onError = { },
            onSuccess = {
                userId = if (it.id != null) {
                    it.id!!
                } else {
                    "1"
                }
                getCurrentInstitute { institution ->
                    institutionId = institution.id ?: ""
                    institutionName = institution.name ?: ""
                    institutionAvatar = institution.avatar ?: ""
                }
            })
    }

    // Asks for the three holiday permissions at once; the callback receives a map from permission
    // key to granted flag.
    private fun checkUserHolidayPremissions(id: String) {
        val arrayList = getUserHolidaysPermissions()
        isPermissionsGranted(arrayList) {
            notifyUserHolidaysPermissionsGranted(arrayList, it, id)
        }
    }


    // Each requested key sets its flag from the map, and a key missing from the map counts as not
    // granted. The branch strings must match the keys from `getUserHolidaysPermissions`, or the
    // matching flag keeps its earlier value.
    private fun notifyUserHolidaysPermissionsGranted(
        inputArrayList: List<String>,
        permissions: Map<String, Boolean>,
        id: String
    ) {
        inputArrayList.forEach {
            when (it) {
                "delete_holiday" -> {
                    canDeleteHoliday = permissions["delete_holiday"] ?: false
                }

                "edit_holiday" -> {
                    canEditHoliday = permissions["edit_holiday"] ?: false

                }

                "view_holiday_admin" -> {
                    canViewHolidayAdmin =
                        permissions["view_holiday_admin"] ?: false

                }
            }
        }

        // Holiday admins get the admin details, everyone else the user details.
        if (canViewHolidayAdmin) {
            loadHolidayAdminDetails(id)

        } else {
            loadHolidayUserDetails(id)

        }


    }

    // These keys must match the branch strings in `notifyUserHolidaysPermissionsGranted`.
    private fun getUserHolidaysPermissions(): List<String> {
        return listOf(
            "edit_holiday",
            "delete_holiday",
            "view_holiday_admin"
        )
    }


    // Asks for all days between the two dates, weekends included, with the current selection
    // mapped to domain days. If the start date is after the end date, no request is sent and a
    // validation error is reported against "end_date" instead. Example: start 2000 and end 1000
    // gives only that error.
    fun loadHolidayDays(startDate: Long, endDate: Long, selectedDays: List<HolidayDayView>) {
        if (startDate <= endDate) {
            isOneDayVacation = startDate == endDate
            val single =
                loadHolidayDays.getSingle(
                    com.soldebex.domain.base.Params(
                        Pair(
                            "start_date", startDate
                        ),
                        Pair(
                            "end_date", endDate
                        ),
                        Pair(
                            "with_weekends",
                            true
                        ),
                        Pair(
                            "days",
                            selectedDays.mapToWith(holidayDayModelMapper)
                        )
                    )
                ).flatMap {
                    // Maps the returned domain days back to view days so `initCalendarDays` works
                    // on the same type as the selection.
                    val list = it.days.mapFromWith(holidayDayModelMapper)
                    Single.just(list)
                }
            subscribeSingle(
                single,
                onSuccess = {
                    it.forEach { holidayDay ->
                        if (!holidayDay.enabled) {
                            // A day the server returns as not enabled becomes closed, so the
                            // toggle, check-all and time-building filters, which skip closed days,
                            // leave it alone.
                            holidayDay.closed = true
                        }
                    }
                    initCalendarDays(it)

                },
                onError = {
                    notifyErrorObserver(getErrorMessage(it), 1)
                }
            )
        } else {
            notifyValidationErrorsObservers(
                listOf(
                    ValidationError(
                        "end_date",
                        getString(R.string.holiday_start_end_date_validation)
                    )
                )
            )
        }
    }


    // Hands the mapped holiday, the fetched days, whatever opening hours have loaded so far and
    // the one-day flag to `createHolidayDays`; no error handler is passed here.
    private fun initCalendarDays(holidayDays: List<HolidayDayView>) {
        val createHolidayCalendarDaysParams =
            CreateHolidayCalendarDaysParams(holidayView, holidayDays, weekDays, isOneDayVacation)
        subscribeSingle(
            createHolidayDays.getSingle(createHolidayCalendarDaysParams)
            ,
            onSuccess = {
                if (!isViewMode) {
                    // Contacts lose edit mode once the reply deadline has passed, everyone else
                    // once the holiday's end date has passed.
                    if (loggedInUsers.isContact)
                    isViewMode = it.deadline < now()
                    else
                    isViewMode = it.endDate < now()
                }
                children.clear()
                children.addAll(it.children)
                holidayDetailsSuccessObservable.onNext(it)
            }
        )
    }


    // Mutates and returns the day it receives. It copies the child's reply data for the day with
    // the same date, fills in times still missing from the opening hours of the matching weekday,
    // and marks the day closed when its id is still 0 afterwards.
    private fun buildDaySettings(
        child: HolidayChildModelView,
        selectedDay: HolidayDayView,
    ): HolidayDayView {
        val dayFound = child.weeks.firstNotNullOfOrNull { week ->
            week.days.find { day -> day.dayDate == selectedDay.date }
        }

        if (dayFound != null) {
            selectedDay.leaveStatus = dayFound.leaveStatus
            // The reply day's id is a string and must be numeric, because `toInt` throws
            // `NumberFormatException` otherwise.
            selectedDay.id = dayFound.id.toInt()
            selectedDay.onLeave = dayFound.onLeave
            selectedDay.comment = dayFound.comment
            selectedDay.fromTime = dayFound.from
            selectedDay.toTime = dayFound.to
            selectedDay.isFullDay = if (child.isReplied) child.isFullDay else true

            // For a replied child, the day's own full-day flag replaces the value from the line
            // above, and the day is enabled only when the child attends it.
            if (child.isReplied) {
                selectedDay.isFullDay = dayFound.isfullDay
                selectedDay.enabled = dayFound.isAttending
            }

        }


        // A negative time means none is known yet. The opening hours are looked up by comparing
        // each entry's id, ignoring case, with the weekday index of the day's date; when no entry
        // matches, the negative times stay, and `updateHolidayTimes` then falls back to the
        // child's times.
        if (selectedDay.fromTime < 0L || selectedDay.toTime < 0L) {
            val workingHourModel = weekDays.firstOrNull { workingHour ->
                workingHour.id.equals(
                    dateFormatter.getDayOfWeekIndex(selectedDay.date),
                    ignoreCase = true
                )
            }
            if (workingHourModel != null) {
                selectedDay.fromTime =
                    dateFormatter.getTimeInMilliFromTimeString(
                        workingHourModel.openingHour
                    )
                selectedDay.toTime =
                    dateFormatter.getTimeInMilliFromTimeString(
                        workingHourModel.closingHour
                    )
            }
        }

        // A day whose id is still 0 gets no toggle: it is disabled and closed, and its closed type
        // is set to "closing_day" only when it has none.
        if (selectedDay.id == 0) {
            selectedDay.enabled = false
            selectedDay.closed = true
            if(selectedDay.closedType.isBlank()) {
                selectedDay.closedType =  "closing_day"
            }
        }

        return selectedDay
    }

    // Negative positions are ignored; otherwise the day's enabled flag is flipped and the child's
    // time rows are rebuilt before the redraw is posted.
    fun onDayChangeSelection(
        adapterPosition: Int,
        dayAdapterPosition: Int,
    ) {
        if (adapterPosition > -1 && dayAdapterPosition > -1) {
            holidayView.children[adapterPosition].holidayDays[dayAdapterPosition].enabled =
                !holidayView.children[adapterPosition].holidayDays[dayAdapterPosition].enabled
            updateHolidayTimes(adapterPosition)
            notifyHolidaySelectedDaysChanged.postValue(adapterPosition)
        }
    }

    // Only open days of the day type are changed, so closed days and any other entry types keep
    // their state.
    fun onCheckAllClicked(adapterPosition: Int, isEnabled: Boolean) {
        val list =
            holidayView.children[adapterPosition].holidayDays.filter { it.type == HolidayDayView.DAY_VALUE && !it.closed }
        list.forEach { it.enabled = isEnabled }
        // Unchecking all resets the child's times to the first opening-hours entry and clears
        // validation and time rows. The times are reset only when `weekDays` is non-empty.
        if (!isEnabled) {//Uncheck all withdraw default times
            if (weekDays.isNotEmpty()) {
                holidayView.children[adapterPosition].from = dateFormatter.getTimeInMilliFromTimeString(
                    weekDays.first().openingHour
                )
                holidayView.children[adapterPosition].to = dateFormatter.getTimeInMilliFromTimeString(
                    weekDays.first().closingHour
                )
            }
            holidayView.children[adapterPosition].shouldShowTimeValidation = false
            holidayView.children[adapterPosition].holidayTimes = mutableListOf()
        } else {
            // Checking all rebuilds the time rows from the newly enabled days.
            updateHolidayTimes(adapterPosition)
        }
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)
    }


    // Rebuilds the child's time rows from scratch, one per enabled, open day of the day type, in
    // calendar order. Earlier rows are discarded, including their validation state and any times
    // picked for them. With no such day, the rows become an empty list.
    private fun updateHolidayTimes(adapterPosition: Int) {
        val timesList = ArrayList<DayTimeModelView>()
        if (holidayView.children[adapterPosition].holidayDays.any { it.enabled && !it.closed && it.type == HolidayDayView.DAY_VALUE }) {
            holidayView.children[adapterPosition].holidayDays.filter { it.enabled && !it.closed && it.type == HolidayDayView.DAY_VALUE }
                .forEach { day ->
                    val dayCloned = HolidayDayView.Builder().build()
                    // `buildDaySettings` mutates what it gets, so it receives the object built on
                    // the line above rather than the day from the calendar list.
                    dayCloned.copy(day)
                    val daySettings =
                        buildDaySettings(holidayView.children[adapterPosition], dayCloned)
                    // A row time of 0 or less falls back to the child's time. Example: a day with
                    // fromTime -1 and no opening hours for its weekday gets `child.from`.
                    timesList.add(
                        DayTimeModelView(
                            dayId = daySettings.id,
                            dayNumber = daySettings.dayNumber.toInt(),
                            dayName = daySettings.dayName,
                            dayNameFormatted = dateFormatter.formatToWeekDate(daySettings.date),
                            timeFrom = if (daySettings.fromTime <= 0L) holidayView.children[adapterPosition].from else daySettings.fromTime,
                            timeTo = if (daySettings.toTime <= 0L) holidayView.children[adapterPosition].to else daySettings.toTime,
                            comment = daySettings.comment,
                            shouldShowValidation = false,
                            validationMessage = "",
                            isFullDay = holidayView.children[adapterPosition].isFullDay
                        )
                    )
                    // The same list is assigned on each pass, so after the loop the child holds
                    // one row per matching day.
                    holidayView.children[adapterPosition].holidayTimes = timesList
                }
        } else {
            holidayView.children[adapterPosition].holidayTimes = mutableListOf()
        }
    }

    // Validates only the one row; `setHolidayFromTime` updates that row's error and the full-day
    // message.
    fun onTimeFromSelected(adapterPosition: Int, timeAdapterPosition: Int, time: Long) {
        setHolidayFromTime(adapterPosition, timeAdapterPosition, time)
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)

    }

    fun onTimeToSelected(adapterPosition: Int, timeAdapterPosition: Int, time: Long) {
        setHolidayToTime(adapterPosition, timeAdapterPosition, time)
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)

    }

    // Applies the new start time to every row of the child and collects the names of days that
    // fail. The sorted set removes duplicates and orders the names before they are joined for the
    // full-day message; when none fail, both the flag and the message are cleared.
    fun onAllDayTimeFromSelected(adapterPosition: Int, time: Long) {
        this.holidayView.children[adapterPosition].from = time
        val dayNamesErrorsSorted = sortedSetOf<String>()
        this.holidayView.children[adapterPosition].holidayTimes
            .forEachIndexed { position, _ ->
                val setHolidayFromTime = setHolidayFromTime(adapterPosition, position, time)
                if (setHolidayFromTime.isNotBlank())
                    dayNamesErrorsSorted.add(setHolidayFromTime)
            }
        if (dayNamesErrorsSorted.isNotEmpty()) {
            this.holidayView.children[adapterPosition].shouldShowTimeValidation = true
            this.holidayView.children[adapterPosition].fullDayValidationMessage =
                getString(R.string.conflict_working_hours_msg) + " " + dayNamesErrorsSorted.toCommaSeparated()
        } else {
            this.holidayView.children[adapterPosition].shouldShowTimeValidation = false
            this.holidayView.children[adapterPosition].fullDayValidationMessage = ""
        }
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)

    }

    // Same pattern for the end time, except that a clean pass only hides the full-day message and
    // leaves its text as it was.
    fun onAllDayTimeToSelected(adapterPosition: Int, time: Long) {
        this.holidayView.children[adapterPosition].to = time
        val dayNamesErrorsSorted = sortedSetOf<String>()
        this.holidayView.children[adapterPosition].holidayTimes
            .forEachIndexed { position, _ ->
                val setHolidayToTime = setHolidayToTime(adapterPosition, position, time)
                if (setHolidayToTime.isNotBlank())
                    dayNamesErrorsSorted.add(setHolidayToTime)
            }
        if (dayNamesErrorsSorted.isNotEmpty()) {
            this.holidayView.children[adapterPosition].shouldShowTimeValidation = true
            this.holidayView.children[adapterPosition].fullDayValidationMessage =
                getString(R.string.conflict_working_hours_msg) + " " + dayNamesErrorsSorted.toCommaSeparated()
        } else {
            this.holidayView.children[adapterPosition].shouldShowTimeValidation = false
        }
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)

    }

    // Stores the start time and returns the day name when the row fails any check, or "" when it
    // passes. The comparison first formats the start in institute time and parses it back, so both
    // ends are compared on the time-of-day scale that `getTimeInMilliFromTimeString` returns.
    private fun setHolidayFromTime(
        adapterPosition: Int,
        timeAdapterPosition: Int,
        time: Long,
    ): String {
        this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeFrom = time

        val fromTime = this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeFrom
        val toTime = this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeTo

        val currentTime =
            dateFormatter.formatTimeInInstituteTime(
                fromTime
            )
        val currentTimeInMilli = dateFormatter.getTimeInMilliFromTimeString(currentTime)


        var dayName = ""
        // The range starts at 1, so an end time of 0 (not set yet) never fails. Example: with a
        // start that parses to 36000000, an end of 32400000 fails, while ends of 0 or 40000000
        // pass.
        if (toTime in 1 until currentTimeInMilli) {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                true
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
            dayName =
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName
        } else {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                false
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                ""
        }

        // The opening-hours checks run after the reset above, so a failure they find sets the flag
        // again even when the start and end order is fine.
        val checkFromOpeningHours =
            checkFromOpeningHours(adapterPosition, timeAdapterPosition, currentTimeInMilli)
        val checkToOpeningHours = checkToOpeningHours(adapterPosition, timeAdapterPosition, toTime)
        if (checkFromOpeningHours.isNotBlank() || checkToOpeningHours.isNotBlank()) {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
            dayName =
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName

        }

        //if all day name exist to all error message hide all day error
        if (dayName.isBlank()) {
            // Only a passing row can remove its day from the full-day message or hide that
            // message.
            updateFullDayValidationMessage(adapterPosition, timeAdapterPosition)

        }

        return dayName
    }

    // Removes the day's name from the full-day message once no row with that name still fails, and
    // hides the message entirely when no row fails. Example: for "X Monday, Tuesday", clearing
    // Monday removes "Monday," and leaves "X  Tuesday". The removal is plain text replacement, so
    // the name disappears wherever it occurs in the message.
    private fun updateFullDayValidationMessage(adapterPosition: Int, timeAdapterPosition: Int) {
        val dayName = this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName

        if (this.holidayView.children[adapterPosition].holidayTimes.none { currentDay ->
                dayName == currentDay.dayName && currentDay.shouldShowValidation
            }) {
            this.holidayView.children[adapterPosition].fullDayValidationMessage =
                this.holidayView.children[adapterPosition].fullDayValidationMessage.replace(
                    "$dayName,",
                    ""
                )
                    .replace(dayName, "")

        }

        if (this.holidayView.children[adapterPosition].holidayTimes.none { currentDay ->
                currentDay.shouldShowValidation
            }) {
            this.holidayView.children[adapterPosition].shouldShowTimeValidation = false
            this.holidayView.children[adapterPosition].fullDayValidationMessage = ""

        }
    }

    // Stores the end time and returns the day name on failure. The order check fails only when a
    // start is set, the start is later than the new end, and the end is positive. Example: start
    // 600 with end 500 fails, and end 0 passes. Unlike the start-time path, the raw start value
    // goes to the opening-hours check.
    private fun setHolidayToTime(
        adapterPosition: Int,
        timeAdapterPosition: Int,
        time: Long,
    ): String {
        this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeTo = time
        val fromTime = this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeFrom
        val toTime = this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].timeTo
        var dayName = ""

        if (fromTime != 0L && fromTime > time && toTime > 0L) {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                true
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
            dayName =
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName
        } else {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                false
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                ""
        }

        val checkFromOpeningHours =
            checkFromOpeningHours(adapterPosition, timeAdapterPosition, fromTime)
        val checkToOpeningHours = checkToOpeningHours(adapterPosition, timeAdapterPosition, toTime)

        if (checkFromOpeningHours.isNotBlank() || checkToOpeningHours.isNotBlank()) {
            this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
            dayName =
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName
        }

        //if all day name exist to all error message hide all day error
        if (dayName.isBlank()) {
            updateFullDayValidationMessage(adapterPosition, timeAdapterPosition)
        }
        return dayName
    }

    // Looks up the opening hours by day name, trimmed and ignoring case, and skips the check when
    // the start is 0 or no entry matches. Both sides go through time strings, so only the time of
    // day is compared. A failure sets the row's flag and message, but this method never clears
    // them.
    private fun checkFromOpeningHours(
        adapterPosition: Int,
        timeAdapterPosition: Int,
        fromTime: Long,
    ): String {
        if (fromTime != 0L) {
            val openingHour = weekDays.find { workingHour ->
                workingHour.dayName.trim()
                    .equals(
                        this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName.trim(),
                        ignoreCase = true
                    )
            }

            val fromTimeString =
                dateFormatter.formatTimeInInstituteTime(
                    fromTime
                )
            if (openingHour != null &&
                (dateFormatter.getTimeInMilliFromTimeString(openingHour.openingHour) >
                        dateFormatter.getTimeInMilliFromTimeString(fromTimeString))
            ) {
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                    true
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                    getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
                return this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName
            }
        }
        return ""
    }

    // Mirrors the start check against the closing hour. The variable named `fromTimeString` holds
    // the formatted end time.
    private fun checkToOpeningHours(
        adapterPosition: Int,
        timeAdapterPosition: Int,
        toTime: Long,
    ): String {
        if (toTime != 0L) {
            val openingHour = weekDays.find { workingHour ->
                workingHour.dayName.trim()
                    .equals(
                        this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName.trim(),
                        ignoreCase = true
                    )
            }

            val fromTimeString =
                dateFormatter.formatTimeInInstituteTime(
                    toTime
                )
            if (openingHour != null &&
                (dateFormatter.getTimeInMilliFromTimeString(openingHour.closingHour) <
                        dateFormatter.getTimeInMilliFromTimeString(fromTimeString))
            ) {
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].shouldShowValidation =
                    true
                this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].validationMessage =
                    getString(R.string.conflict_working_hours_msg) + " ${this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName}"
                return this.holidayView.children[adapterPosition].holidayTimes[timeAdapterPosition].dayName
            }
        }
        return ""
    }


    // Toggles full day for the child and its rows, resets the child's times to the first
    // opening-hours entry when one is loaded, hides the time validation, and then rebuilds the
    // rows, each of which takes the child's `isFullDay`. Only the first step checks that the
    // position is in range.
    fun onCheckFullDayChanged(adapterPosition: Int, isChecked: Boolean) {
        if (
            this.holidayView.children.isNotEmpty() &&
            this.holidayView.children.size > adapterPosition
        ) {
            this.holidayView.children[adapterPosition].isFullDay = isChecked
            this.holidayView.children[adapterPosition].holidayTimes.forEach {
                it.isFullDay = isChecked
            }

        }
        if (weekDays.isNotEmpty()) {
            holidayView.children[adapterPosition].from =
                dateFormatter.getTimeInMilliFromTimeString(
                    weekDays.first().openingHour
                )
            holidayView.children[adapterPosition].to =
                dateFormatter.getTimeInMilliFromTimeString(
                    weekDays.first().closingHour
                )
        }
        holidayView.children[adapterPosition].shouldShowTimeValidation = false
        updateHolidayTimes(adapterPosition)
        notifyHolidaySelectedDaysChanged.postValue(adapterPosition)

    }

    // Sends nothing while any error remains. An error is an attending child with no enabled,
    // selected, open day, a child-level time error, or any row error. The row flags already set
    // are what the screen shows in that case.
    fun validateReply() {
        var hasError = false
        //validate each selected child
        holidayView.children.forEach { child ->
            if (child.isAttending) {
                //should not reply with no days
                if (child.holidayDays.none { holidayDay ->
                        holidayDay.enabled && holidayDay.selected && !holidayDay.closed
                    }) {
                    hasError = true
                }
            }


            if (child.shouldShowTimeValidation) {
                hasError = true
            }

            if (child.holidayTimes.any { it.shouldShowValidation }) {
                hasError = true
            }


        }


        // A reduction wins over an increase. Example: a replied child with 3 original days that
        // now has 2 triggers the alert with false, even when another child adds days. With no
        // change either way, attending children in `children` get a conflict check first, and
        // otherwise the reply is sent directly.
        if (!hasError) {
            var isReducingLeaveDays = false
            var isIncreasingLeaveDays = false
            holidayView.children.forEach { child ->
                val countSelectedDaysAtTheMoment =
                    child.holidayDays.filter { it.type == HolidayDayView.DAY_VALUE && it.enabled }.size

                if (child.isReplied) {
                    if (countSelectedDaysAtTheMoment < child.originalSelectedDaysCount) {
                        isReducingLeaveDays = true
                    } else if (countSelectedDaysAtTheMoment > child.originalSelectedDaysCount) {
                        isIncreasingLeaveDays = true
                    }

                }
                // For an attending child, any day already on leave counts as an increase, whatever
                // the day counts are.
                if (child.isAttending) {
                    if (child.holidayDays.any { it.onLeave == true }
                    ) {
                        isIncreasingLeaveDays = true
                    }
                }
            }

            if (isReducingLeaveDays) {
                leaveConflictAlertLiveData.onNext(false)
            } else if (isIncreasingLeaveDays) {
                leaveConflictAlertLiveData.onNext(true)
            } else {
                if (children.any { it.isAttending }) {
                    checkConflict()
                } else {
                    submitReply()
                }
            }

        }

    }

    // Emits only whether a conflict exists; after a success, the next step comes from outside this
    // method.
    private fun checkConflict() {
        setLoadingVisible(true)
        val params = buildConflictCheckRequest()

        subscribeSingle(
            single = checkChildrenHolidayConflict.getSingle(params),
            onSuccess = {
                setLoadingVisible(false)
                onConflictFoundLiveData.onNext(it.hasConflict)
            },
            onError = {
                setLoadingVisible(false)
                setFullScreenLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }

        )
    }

    // For each attending child in `children`, collects the server-format dates of its selected,
    // enabled, open days of the day type. The dates are found by matching the day's id, as a
    // string, against the days in each of the child's weeks. A day with no match in any week adds
    // nothing, and a match in several weeks adds the date once per week.
    private fun buildConflictCheckRequest(): ChildrenAttendingDaysRequestParams {
        val list = arrayListOf<ChildrenAttendingDaysRequest>()
        children.filter { it.isAttending }.forEach { child ->
            val request = ChildrenAttendingDaysRequest().apply {
                childId = child.childId
                attendingDays = arrayListOf<String>().apply {
                    child.holidayDays.filter {
                        it.type == HolidayDayView.DAY_VALUE &&
                                it.enabled && it.selected &&
                                !it.closed
                    }
                        .forEach { day ->
                            child.weeks.forEach { week ->
                                if ((week.days.find { it.id == day.id.toString() }?.dayDate ?: -1L) != -1L) {
                                    add(
                                        dateFormatter.formatToServerDate(
                                            week.days.find { it.id == day.id.toString() }?.dayDate
                                                ?: -1L
                                        )
                                    )
                                }
                            }
                        }
                }
            }
            list.add(request)
        }

        return ChildrenAttendingDaysRequestParams(childrenAttendingDaysRequests = list)
    }

    // Builds the request entries from the current `holidayView` before sending them.
    fun submitReply() {
        createReply(buildHolidayReplyRequest())

    }

    // On success the returned string is emitted and a replies-updated event is published. For a
    // `ValidationErrorsException`, the first validation message is shown, or the generic message
    // when the list is empty; any other error is shown with code 1.
    private fun createReply(holidayReplyRequestModelList: List<HolidayReplyRequestModel>) {
        setLoadingVisible(true)

        subscribeSingle(
            single = replyChildrenToHolidayUseCase.getSingle(
                com.soldebex.domain.base.Params(
                    Pair("holiday_id", holidayView.id),
                    Pair("replies", holidayReplyRequestModelList)
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                setFullScreenLoadingVisible(false)
                replySuccessLiveData.onNext(it)
                holidayStatePublisher.notifyHolidayRepliesUpdated()
            },
            onError = {
                setLoadingVisible(false)
                setFullScreenLoadingVisible(false)
                val error = getErrorMessage(it)
                if (it is ValidationErrorsException) {
                    val errorMsg = if (it.validationErrors.isNotEmpty())
                        it.validationErrors[0].errorMsg
                    else error
                    notifyErrorObserver(errorMsg, 0)
                } else {
                    notifyErrorObserver(error, 1)
                }
            }
        )

    }

    // Does nothing while the loading state is already visible, so a second tap during a request
    // sends no second edit. This path publishes the update before emitting success, the reverse of
    // `createReply`.
    fun editReply(holidayId: String, replies: List<HolidayReplyRequestModel>) {
        if (!isLoadingVisible()) {
            setLoadingVisible(true)
            setFullScreenLoadingVisible(true)
            subscribeSingle(
                single = editReplyToHoliday.getSingle(
                    com.soldebex.domain.base.Params(
                        Pair("holiday_id", holidayId),
                        Pair(
                            "replies",
                            replies
                        )
                    )
                ),
                onSuccess = {
                    setLoadingVisible(false)
                    setFullScreenLoadingVisible(false)
                    holidayStatePublisher.notifyHolidayRepliesUpdated()
                    replySuccessLiveData.onNext(it)
                },
                onError = {
                    setLoadingVisible(false)
                    setFullScreenLoadingVisible(false)
                    if (it is ValidationErrorsException) {
                        // A validation failure uses the exception's own `getErrorMessage`, not the
                        // view model's mapping.
                        notifyError(it.getErrorMessage(), 0)
                    } else {
                        notifyError(getErrorMessage(it), 0)
                    }
                }
            )
        }
    }

    // Builds one entry per child marked as replied. Times set by the user are converted to server
    // time in the institute time zone without seconds, then to UTC, then passed through
    // `normalizeDigits`. Missing times fall back to the first opening-hours entry, or to a
    // conversion of "" while none are loaded.
    private fun buildHolidayReplyRequest(): List<HolidayReplyRequestModel> {
        val list = arrayListOf<HolidayReplyRequestModel>()
        //Check which children is selected
        holidayView.children.filter { it.isReplied }.forEach { child ->
            val request = HolidayReplyRequestModel().apply {
                childId = child.childId
                isAttending = child.isAttending
                isFullDay = child.isFullDay
                parentAllDaysComment = child.parentAllDayComment
                holidayReplyAttendanceRequest.from =
                    if (child.from > 0L) {
                        val from = dateTimeParser.convertToServerTime(
                            child.from,
                            DateTimeParser.TimeOptions.Builder()
                                .applyInstituteTimeZone(true)
                                .includeSeconds(false)
                                .build()
                        ) ?: ""
                        dateFormatter.convertTimeStringToUTCTimezone(from)
                            .normalizeDigits()
                    } else {
                        // A child time of 0 or less means no time was picked, so the opening hour
                        // of the first loaded weekday is used instead.
                        val from = firstOpeningHoursServerTime { it.openingHour }
                        dateFormatter.convertTimeStringToUTCTimezone(from)
                            .normalizeDigits()
                    }
                holidayReplyAttendanceRequest.to =
                    if (child.to > 0L) {
                        val to = dateTimeParser.convertToServerTime(
                            child.to,
                            DateTimeParser.TimeOptions.Builder()
                                .applyInstituteTimeZone(true)
                                .includeSeconds(false)
                                .build()
                        ) ?: ""
                        dateFormatter.convertTimeStringToUTCTimezone(to)
                            .normalizeDigits()
                    } else {
                        val to = firstOpeningHoursServerTime { it.closingHour }
                        dateFormatter.convertTimeStringToUTCTimezone(to)
                            .normalizeDigits()
                    }
                // Each time row becomes an attending-day entry carrying the child's attendance,
                // its own comment and its formatted date.
                replies = arrayListOf<HolidayDayReplyAttendanceRequest>().apply {
                    child.holidayTimes.forEach { holidayDay ->
                        val dayRequest = HolidayDayReplyAttendanceRequest()
                        dayRequest.childId = child.childId
                        dayRequest.comment = holidayDay.comment
                        dayRequest.dayId = holidayDay.dayId
                        dayRequest.dayDate =
                            dateFormatter.formatToHolidayReplyFormat(
                                holidayDay.dayNameFormatted
                            )
                        // True only when the parent comment is not blank and every row's comment
                        // equals it. For example, one row edited after `onAllDayCommentChanged`
                        // turns it false for every day.
                        dayRequest.isAllDaysComment =
                            !child.parentAllDayComment.isNullOrBlank() && child.holidayTimes.all {
                                it.comment == child.parentAllDayComment
                            }
                        dayRequest.isAttending = child.isAttending
                        // A row time of 0 or less is replaced with the current moment, converted
                        // the same way as a picked time.
                        dayRequest.attendance.from =
                            if (holidayDay.timeFrom > 0L)
                                dateFormatter.convertTimeStringToUTCTimezone(
                                    dateTimeParser.convertToServerTime(
                                        holidayDay.timeFrom,
                                        DateTimeParser.TimeOptions.Builder()
                                            .applyInstituteTimeZone(true)
                                            .includeSeconds(false)
                                            .build()
                                    ) ?: ""
                                )
                                    .normalizeDigits()

                            else
                                dateFormatter.convertTimeStringToUTCTimezone(
                                    dateTimeParser.convertToServerTime(
                                        Calendar.getInstance().timeInMillis,
                                        DateTimeParser.TimeOptions.Builder()
                                            .applyInstituteTimeZone(true)
                                            .includeSeconds(false)
                                            .build()
                                    ) ?: ""
                                )
                                    .normalizeDigits()

                        dayRequest.attendance.to =
                            if (holidayDay.timeTo > 0L)
                                dateFormatter.convertTimeStringToUTCTimezone(
                                    dateTimeParser.convertToServerTime(
                                        holidayDay.timeTo,
                                        DateTimeParser.TimeOptions.Builder()
                                            .applyInstituteTimeZone(true)
                                            .includeSeconds(false)
                                            .build()
                                    ) ?: ""
                                )
                                    .normalizeDigits()

                            else
                                dateFormatter.convertTimeStringToUTCTimezone(
                                    dateTimeParser.convertToServerTime(
                                        Calendar.getInstance().timeInMillis,
                                        DateTimeParser.TimeOptions.Builder()
                                            .applyInstituteTimeZone(true)
                                            .includeSeconds(false)
                                            .build()
                                    ) ?: ""
                                )
                                    .normalizeDigits()
                        add(dayRequest)

                    }
                    // Open days of the day type that have no time row (matched by id) are still
                    // sent, as not attending, with opening-hours times and no date. Example: 5
                    // open days and 3 rows add 2 such entries.
                    if (child.holidayTimes.size < child.holidayDays.filter { it.type == HolidayDayView.DAY_VALUE && !it.closed }.size) {
                        child.holidayDays.filter { it.type == HolidayDayView.DAY_VALUE && !it.closed }.forEach { day ->
                            var isAdded = false
                            child.holidayTimes.forEach { time ->
                                if (day.id == time.dayId) {
                                    isAdded = true
                                }
                            }
                            if (!isAdded) {
                                val dayRequest = HolidayDayReplyAttendanceRequest()
                                dayRequest.childId = child.childId
                                dayRequest.comment = day.comment
                                dayRequest.dayId = day.id
                                dayRequest.isAllDaysComment = false
                                dayRequest.isAttending = false
                                dayRequest.attendance.from =
                                    dateFormatter.convertTimeStringToUTCTimezone(
                                        firstOpeningHoursServerTime { it.openingHour }
                                    )
                                        .normalizeDigits()
                                dayRequest.attendance.to =
                                    dateFormatter.convertTimeStringToUTCTimezone(
                                        firstOpeningHoursServerTime { it.closingHour }
                                    )
                                        .normalizeDigits()
                                add(dayRequest)
                            }
                        }
                    }
                }
            }
            list.add(request)
        }
        return list
    }

    // Collects the leave status ids of all enabled, selected, open days whose status is set and
    // whose id is not 0. The same id is added once per day it appears on. With none found, the
    // conflict check runs directly; otherwise it runs only after the deletion succeeds.
    fun deleteVacation() {
        val vStatuses = arrayListOf<String>()

        holidayView.children.forEach { child ->
            child.holidayDays.filter { it.enabled && it.selected && !it.closed }
                .forEach { holidayDay ->
                    if (holidayDay.leaveStatus != null) {
                        if (holidayDay.leaveStatus?.id != 0) {
                            vStatuses.add(holidayDay.leaveStatus?.id.toString())
                        }
                    }
                }
        }


        if (vStatuses.isNotEmpty()) {
            deleteStatus(vStatuses)
        } else {
            checkConflict()
        }
    }

    // Drops empty ids and sends the rest as one comma-joined string with no spaces, with `childID`
    // left as "". A failure stops the flow here, so the conflict check does not run.
    fun deleteStatus(statusesID: List<String>) {
        val nonEmptyStatusIds = statusesID.filter {
            it.isNotEmpty()
        }
        val joinedStatusIds = nonEmptyStatusIds.toWithoutSpaceCommaSeparated()
        subscribeSingle(
            deleteChildrenStatus.getSingle(
                DeleteChildStatusParams(
                    childID = "",
                    statusIDs = joinedStatusIds
                )
            )
            ,
            onSuccess = {
                checkConflict()
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Indexes into `children`, not `holidayView.children`, which the time and day callbacks use.
    fun onDayCommentChanged(childPosition: Int, dayPosition: Int, comment: String) {
        this.children[childPosition].holidayTimes[dayPosition].comment = comment
    }

    // Copying the parent comment into every row is what makes `isAllDaysComment` true in the
    // reply, until a single row's comment is edited.
    fun onAllDayCommentChanged(childPosition: Int, comment: String) {
        this.children[childPosition].parentAllDayComment = comment
        this.children[childPosition].holidayTimes.forEach {
            it.comment = comment
        }
    }

    // `CALENDAR` is its only value; it is emitted after a successful delete.
    enum class NavigationHoliday {
        CALENDAR
    }


    enum class InputField {


    }


}
