/*
 * Builds a CalendarMonthsViewModel from dependencies fixed when the factory is constructed. When a
 * ViewModelProvider asks for a view model, create tests the requested class against
 * CalendarMonthsViewModel. On a match, it forwards nineteen stored values to the constructor in
 * order. The factory holds no mutable state, so one instance can serve repeated create calls, and
 * each call yields a new view model.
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
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Takes the same dependency list as the grid factory up to deleteHoliday. The first four are
 * public properties, and the others are private and used only in create. The paired day loaders
 * and monthly loaders each share one generic type, so the compiler cannot catch them being swapped
 * at the call site.
 */
class CalendarMonthsViewModelFactory(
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
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>
): ViewModelProvider.Factory{

    // Invoked by ViewModelProvider when its store lacks an instance for the requested key.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is CalendarMonthsViewModel or a supertype such as
        // ViewModel. Any other class skips to the exception below.
        if (modelClass.isAssignableFrom(CalendarMonthsViewModel::class.java)) {
            // The argument order must match the CalendarMonthsViewModel constructor exactly.
            // Same-typed neighbours like loadInstitutionCalendarDay and loadMyCalendarDay would
            // silently trade roles if reordered. The unchecked cast to T relies on the
            // assignability test above.
            return CalendarMonthsViewModel(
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
                deleteHoliday
            ) as T
        }
        // Signals that this factory was asked for a view model class it cannot build.
        throw IllegalArgumentException("Unknown view model class")
    }
}
