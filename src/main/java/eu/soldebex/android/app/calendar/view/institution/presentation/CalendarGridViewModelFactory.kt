/*
 * Builds a CalendarGridViewModel from dependencies handed to the factory once at construction. A
 * ViewModelProvider holds this factory and calls create with the requested class. create checks
 * that class against CalendarGridViewModel, then passes every stored dependency to the view model
 * constructor in a fixed positional order. The factory keeps no state beyond these constructor
 * values, and every matching call returns a fresh instance.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.calendar.LoadCalendarMonthOverviewParams
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The first four properties are public and can be read from outside; the rest are private and only
 * reach the view model through create. Two pairs share identical generic types: the two day
 * loaders, and the two monthly loaders. deleteHoliday uses the single-parameter BaseSingleUseCase
 * from the base package rather than the v2 one.
 */
class CalendarGridViewModelFactory(
    val application: Application,
    val sessionManager: ISessionManager,
    val permissionsManager: IPermissionsManager,
    val stringProvider: IStringProvider,
    private val loadInstitutionCalendarMonthlyView: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>,
    private val loadInstitutionCalendarDay: BaseSingleUseCase<List<CalendarDayItemsModel>,LoadCalendarDayParams>,
    private val loadMyCalendarDay: BaseSingleUseCase<List<CalendarDayItemsModel>,LoadCalendarDayParams>,
    private val loadMyCalendarMonthlyView: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult,CancelVacationParams>,
    private val deleteEvent: BaseSingleUseCase<BaseResult,DeleteEventParams>,
    private val deleteActivity: BaseSingleUseCase<BaseResult,DeleteActivityParams>,
    private val eventStateObservable: IEventStateObservable,
    private val activityStateObservable: IActivityStateObservable,
    private val editLeaveModelViewMapperCalendar: ModelMapper<CalendarDayItemsModelView, EditLeaveModelView>,
    private val leaveStateObservable: ILeaveStateObservable,
    private val calendarObservable: ICalendarObservable,
    private val holidayObservable: IHolidayStateObservable,
    private val calendarDayItemsModelMapper: com.soldebex.domain.base.mappers.ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>,
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
    private val dateTimeParser: DateFormatter,
    private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>
): ViewModelProvider.Factory{


    // ViewModelProvider calls this only when its store has no instance for the key, so one grid
    // view model normally outlives configuration changes.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check succeeds when the requested class is CalendarGridViewModel or any supertype of
        // it. For example, a request for ViewModel::class.java passes, while a request for an
        // unrelated view model class falls through to the exception.
        if (modelClass.isAssignableFrom(CalendarGridViewModel::class.java)) {
            // Arguments are positional and must follow the constructor's parameter order. Swapping
            // loadInstitutionCalendarDay with loadMyCalendarDay, or the two monthly loaders, still
            // compiles because their types match, but it wires the wrong data source. The cast to
            // T is unchecked because of generic erasure, so only the guard above ties the result
            // to the requested class.
            return CalendarGridViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadInstitutionCalendarMonthlyView,
                loadInstitutionCalendarDay,
                loadMyCalendarDay,
                loadMyCalendarMonthlyView,
                cancelChildVacation,
                deleteEvent,
                deleteActivity,
                eventStateObservable,
                activityStateObservable,
                editLeaveModelViewMapperCalendar,
                leaveStateObservable,
                calendarObservable,
                holidayObservable,
                calendarDayItemsModelMapper,
                deleteHoliday,
                dateTimeParser,
                loadHolidayDetails,
            ) as T
        }
        // Reached for any class that CalendarGridViewModel cannot be assigned to, so a misrouted
        // factory fails at creation time.
        throw IllegalArgumentException("Unknown view model class")
    }
}
