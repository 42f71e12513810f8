/*
 * Drives a month-based calendar screen that shows either an institution-wide calendar or a
 * personal one, depending on the selected menu option. For that option it loads a month overview
 * (which dates have holidays, events or closing days) and the item list for one day, and publishes
 * the results through LiveData. start subscribes to domain change streams that post a refresh
 * flag, plus a load-calendar stream that resets state and reloads through onCalendarOptionClicked.
 * loadedMonths and currentDate are shared by the load methods, so repeated overview calls fetch
 * only months not yet requested. The class also builds the month lists for a paged month strip,
 * and wraps cancel and delete use cases with loading and error handling.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.calendar.LoadCalendarMonthOverviewParams
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CalendarCustomDays
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.extension.equalsAnyOf
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.LocalDate

/**
 * Each data source comes as an institution/my pair of use cases, and the when blocks below choose
 * between them by menu option id.
 */
class CalendarMonthsViewModel(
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
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    enum class NavigationEvent {
        EVENT_DETAILS,
        ACTIVITY_DETAILS,
        HOLIDAY_DETAILS
    }

    val cancelChildVacationObservable = MutableLiveData<String>()
    // This is only ever posted as true, so it works as a "data changed, reload" signal rather than
    // as a state value.
    val calendarRefreshedLiveData = MutableLiveData<Boolean>()
    val navigateToEditLeaveObservable = MutableLiveData<EditLeaveModelView>()
    val editDeletePermissionGrantedLiveData = MutableLiveData<Map<String, Boolean>>()
    val loadCalendarSuccessLiveData = MutableLiveData<List<CalendarDayItemsModelView>>()
    val showLoaderLiveData = MutableLiveData<Boolean>()
    // Carries the clearOldData flag with the dates, so the observer can tell a full replacement
    // from an added batch of months.
    val customDaysLiveData = MutableLiveData<CalendarCustomDays>()
    val canViewEventAttendantsLiveData = MutableLiveData<Boolean>()

    // Holds the initial month list, while the future and previous LiveData carry only batches of
    // ten months that the observer has to add at the ends.
    val monthsLiveData = MutableLiveData<List<CalendarMonthModel>>()
    val futureMonthsLiveData = MutableLiveData<List<CalendarMonthModel>>()
    val previousMonthsLiveData = MutableLiveData<List<CalendarMonthModel>>()

    val dateLiveData = MutableLiveData<String>()
    val dayNameLiveData = MutableLiveData<String>()

    // Both load methods overwrite this, and onCalendarOptionClicked reloads from it, so switching
    // options keeps the last viewed day.
    var currentDate = LocalDate()

    // Holds "YYYY-MM" keys already requested for the current option; it is cleared whenever the
    // option changes.
    private val loadedMonths = mutableListOf<String>()
    // Until an option with one of the two known ids is set, the when blocks match nothing and no
    // overview or day data is fetched.
    private var selectedOption: MenuItemModel = MenuItemModel()

    private var compositeDisposable = CompositeDisposable()

    // Clearing first means that calling start again replaces the change subscriptions instead of
    // stacking duplicates that would each post a refresh.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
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
        // Unlike the other streams, this one switches the option and reloads directly instead of
        // only flagging a refresh.
        compositeDisposable.add(calendarObservable.subscribeToLoadCalendar {
            onCalendarOptionClicked(it)
        })
    }

    // After dispose the composite cannot be reused, because anything added to a disposed
    // CompositeDisposable is disposed at once.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    // The option must be set before the loads, because both branch on it. Clearing loadedMonths
    // makes the overview refetch all four months around currentDate, and passing true tells the
    // observer to drop the previous option's days.
    fun onCalendarOptionClicked(menuItemModel: MenuItemModel) {
        selectedOption = menuItemModel
        loadedMonths.clear()
        loadCalendarOverview(currentDate, true)
        loadCalendarItems(currentDate)
    }

    // Records the date even when no option matches, so a later option switch loads around it.
    fun loadCalendarOverview(date: LocalDate = LocalDate(), clearOldData: Boolean) {
        currentDate = date
        when (selectedOption.optionID) {
            R.id.allCalendar -> {
                loadInstitutionCalendarMonthsOverView(currentDate, clearOldData)
            }
            R.id.myCalendar -> {
                loadMyCalendarMonthsOverView(currentDate, clearOldData)
            }
        }
    }

    // The day header and items are loaded only for this date. The month overview is separate and
    // cached per month, while day items are fetched on every call.
    fun loadCalendarItems(date: LocalDate = LocalDate()) {
        currentDate = date
        showLoaderLiveData.postValue(true)
        when (selectedOption.optionID) {
            R.id.allCalendar -> {
                loadInstitutionCalendarItems(currentDate)
            }
            R.id.myCalendar -> {
                loadMyCalendarItems(currentDate)
            }
        }
    }

    // An empty key string means all four surrounding months were already requested, so nothing is
    // sent. On failure the keys are removed from loadedMonths so a later call retries them; the
    // split works only because the keys are joined without spaces.
    private fun loadInstitutionCalendarMonthsOverView(month: LocalDate = LocalDate(), clearOldData: Boolean = false) {
        val yearMonth = getMonthsCommaSeparated(month)

        if (yearMonth.isNotEmpty()) {
            subscribeSingle(
                loadInstitutionCalendarMonthlyView.getSingle(LoadCalendarMonthOverviewParams(yearMonth)), {
                    onLoadCalendarMonthlyOverView(it, clearOldData)
                },
                {
                    loadedMonths.removeAll(yearMonth.split(","))
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            )
        }
    }

    // Works the same way as the institution variant and shares the same loadedMonths cache, which
    // is why an option change has to clear it.
    private fun loadMyCalendarMonthsOverView(month: LocalDate = LocalDate(), clearOldData: Boolean = false) {
        val yearMonth = getMonthsCommaSeparated(month)
        if (yearMonth.isNotEmpty()) {
            subscribeSingle(
                    loadMyCalendarMonthlyView.getSingle(LoadCalendarMonthOverviewParams(yearMonth)), {
                        onLoadCalendarMonthlyOverView(it, clearOldData)
                    },
                    {
                        loadedMonths.removeAll(yearMonth.split(","))
                        notifyErrorObserver(getErrorMessage(it), 0)
                    }
                   )
        }
    }

    // The header text is posted before the request, so the day name and date change at once even
    // if loading fails. The request uses LocalDate.toString(), which is the ISO yyyy-MM-dd form.
    private fun loadInstitutionCalendarItems(date: LocalDate = LocalDate()) {
        dayNameLiveData.postValue(date.dayOfWeek().asText)
        dateLiveData.postValue(date.toString("dd MMM YY"))
        subscribeSingle(
            loadInstitutionCalendarDay.getSingle(LoadCalendarDayParams(date.toString())), {
                onLoadCalendarSuccess(mapFromWith(it, calendarDayItemsModelMapper))
            },
            {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Same flow as the institution variant, with the personal day use case and the same mapper.
    private fun loadMyCalendarItems(date: LocalDate = LocalDate()) {
        dayNameLiveData.postValue(date.dayOfWeek().asText)
        dateLiveData.postValue(date.toString("dd MMM YY"))
        subscribeSingle(
            loadMyCalendarDay.getSingle(LoadCalendarDayParams(date.toString())), {
                onLoadCalendarSuccess(mapFromWith(it, calendarDayItemsModelMapper))
            },
            {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Collects the not yet loaded months from one month before to two months after the selected one
    private fun getMonthsCommaSeparated(selectedMonth: LocalDate): String {
        // Keys are added to loadedMonths here, before any request is made, so overlapping calls
        // skip months already in flight. For example, with March selected and February and March
        // already loaded, only the April and May keys are returned, as "yyyy-04,yyyy-05".
        val months = mutableListOf<String>()
        for (i in -1..2) {
            val month = selectedMonth.plusMonths(i).toString("YYYY-MM")
            if (!loadedMonths.contains(month)) {
                months.add(month)
                loadedMonths.add(month)
            }
        }
        return months.toWithoutSpaceCommaSeparated()
    }

    // Builds 21 months starting with the current one. isCurrentMonth compares full dates, and
    // plusMonths(i) with i > 0 always differs from today, so only the first entry is flagged. Each
    // entry keeps today's day-of-month, clamped by plusMonths in short months.
    fun buildMonths() {
        val months = mutableListOf<CalendarMonthModel>()
        for (i in 0..20) {
            val monthDateTime = LocalDate().plusMonths(i)
            val isCurrentMonth = monthDateTime.isEqual(LocalDate())
            months.add(CalendarMonthModel(monthDateTime, isCurrentMonth))
        }
        monthsLiveData.postValue(months)
    }

    // months must be non-empty, because last() throws on an empty list. If the last month is M,
    // the posted list is M+1 through M+10 in ascending order. Joda clamps the day, so the 31st of
    // January plus one month becomes the last day of February.
    fun addNextMonths(months: List<CalendarMonthModel>) {
        val nextTenMonths = mutableListOf<CalendarMonthModel>()
        val monthDateTime = months.last().monthDateTime
        for (i in 1..10) {
            val nextMonth = monthDateTime.plusMonths(i)
            nextTenMonths.add(CalendarMonthModel(nextMonth))
        }
        futureMonthsLiveData.postValue(nextTenMonths)
    }

    // Counting down from 10 gives ascending order, ready to prepend. If the first month is M, the
    // list runs from M-10 up to M-1; like first(), this needs a non-empty list.
    fun addPreviousMonths(months: List<CalendarMonthModel>) {
        val previousTenMonths = mutableListOf<CalendarMonthModel>()
        val monthDateTime = months.first().monthDateTime
        for (i in 10 downTo 1) {
            val previousMonth = monthDateTime.minusMonths(i)
            previousTenMonths.add(CalendarMonthModel(previousMonth))
        }

        previousMonthsLiveData.postValue(previousTenMonths)
    }

    // On success the server message is posted for display, and a refresh is signalled because the
    // vacation may appear in the loaded day and overview.
    fun cancelVacation(
        vacationId: String,
        recipientType: String
    ) {
        setLoadingVisible(true)
        val postModel = CancelVacation.buildDeleteVacationRequest(vacationId, recipientType)
        subscribeSingle(
            cancelChildVacation.getSingle(CancelVacationParams(postModel)), {
                setLoadingVisible(false)
                cancelChildVacationObservable.postValue(it.message)
                calendarRefreshedLiveData.postValue(true)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // The callback map is filtered to the seven keys requested here, so the observer receives only
    // these edit and delete flags.
    fun checkPermissionGranted() {
        val permissions = listOf(
            "report_edit_child_actions_status",
            "edit_activity",
            "delete_activity",
            "edit_event",
            "delete_event",
            "edit_holiday",
            "delete_holiday"
        )

        isPermissionsGranted(permissions, { nextPermissions ->
            val newPermissions: MutableMap<String, Boolean> = mutableMapOf()
            nextPermissions.entries.forEach {
                if (it.key equalsAnyOf permissions) {
                    newPermissions[it.key] = it.value
                }
            }
            editDeletePermissionGrantedLiveData.postValue(newPermissions)
        })
    }

    // Contacts cannot view attendants. An error leaves the LiveData unchanged, so observers keep
    // any earlier value.
    fun checkIfCanViewEventAttendants() {
        sessionManager.loggedInUser.subscribeBy(onSuccess =
        {
            canViewEventAttendantsLiveData.postValue(!it.isContact)
        }, onError = {}
        )
    }

    private fun onLoadCalendarMonthlyOverView(monthlyOverview: List<CalendarMonthOverviewModel>, clearOldData: Boolean = false) {
        loadCustomDays(monthlyOverview, clearOldData)
    }

    // Each type is filtered separately, so a date whose typesList holds several types appears in
    // several lists. Dates are passed on as the strings the overview returned.
    private fun loadCustomDays(monthlyOverview: List<CalendarMonthOverviewModel>, clearOldData: Boolean = false) {
        val holidays = mutableListOf<String>()
        val events = mutableListOf<String>()
        val closedDays = mutableListOf<String>()
        monthlyOverview.filter {
            it.typesList.contains("holiday")
        }.forEach { model ->
            holidays.add(model.date)
        }

        monthlyOverview.filter {
            it.typesList.contains("event")
        }.forEach { model ->
            events.add(model.date)
        }

        monthlyOverview.filter {
            it.typesList.contains("closing_day")
        }.forEach { model ->
            closedDays.add(model.date)
        }

        // The arguments are passed as events, holidays, closedDays, which is not the order the
        // locals are declared in.
        customDaysLiveData.postValue(
            CalendarCustomDays(
                events,
                holidays,
                closedDays,
                clearOldData
            )
        )
    }

    private fun onLoadCalendarSuccess(calendarItems: List<CalendarDayItemsModelView>) {
        loadCalendarSuccessLiveData.postValue(calendarItems)
    }

    // Converts the day item to the edit-leave model, and the observer navigates when the value is
    // posted.
    fun onDayItemEditClicked(calendarDayItemsModelView: CalendarDayItemsModelView) {
        val calendarDayItemsModel = mapFromWith(calendarDayItemsModelView, editLeaveModelViewMapperCalendar)
        navigateToEditLeaveObservable.postValue(calendarDayItemsModel)
    }

    // On success the event is removed from the day's itemCalendars list in place and no refresh is
    // posted, so the view has to redraw from that list itself.
    fun deleteEvent(event: CalendarDayItemsModelView, item: CalendarDayModelView) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteEvent.getSingle(DeleteEventParams(event.contentId)), {
                setLoadingVisible(false)
                item.itemCalendars.remove(event)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Works like deleteEvent: the activity is removed from the day's list in place, with no
    // calendar refresh signal.
    fun deleteActivity(activity: CalendarDayItemsModelView, item: CalendarDayModelView) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteActivity.getSingle(DeleteActivityParams(activity.contentId)), {
                setLoadingVisible(false)
                item.itemCalendars.remove(activity)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    // Uses the older base use case, which takes generic Params keyed by "holiday_id". Instead of
    // removing the item locally, it posts a refresh so the calendar reloads.
    fun deleteHoliday(holiday: CalendarDayItemsModelView) {
        setLoadingVisible(true)
        subscribeSingle(
                deleteHoliday.getSingle(com.soldebex.domain.base.Params("holiday_id" to holiday.contentId)), {
                    setLoadingVisible(false)
                    calendarRefreshedLiveData.postValue(true)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
                )
    }
}
