/*
 * Builds CalendarListViewModel instances for the AndroidX ViewModelProvider. It holds every
 * collaborator that view model needs and passes them to its constructor whenever the provider asks
 * for that class. The provider calls create only when its store has no instance yet, so every view
 * model built by one factory shares the same held objects. A request for any other class makes
 * create throw IllegalArgumentException.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.LoadCalendarParams
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarWeekModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * loadInstitutionCalendar and loadMyCalendar have the same type, so the compiler cannot tell if
 * they are swapped, either here or in the call to CalendarListViewModel. Keep the argument order
 * in step with that constructor. deleteHoliday uses the older non-v2 BaseSingleUseCase, which
 * takes only a result type argument.
 */
class CalenderListViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadInstitutionCalendar: BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>,
    private val loadMyCalendar: BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val deleteEvent: BaseSingleUseCase<BaseResult, DeleteEventParams>,
    private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
    calendarWeekModelModelViewMapper: UniModelMapper<in CalendarWeekModel, CalendarWeekModelView>,
    private val eventStateObservable: IEventStateObservable,
    private val activityStateObservable: IActivityStateObservable,
    private val editLeaveModelViewMapperCalendar: ModelMapper<CalendarDayItemsModelView, EditLeaveModelView>,
    private val leaveStateObservable: ILeaveStateObservable,
    private val calendarObservable: ICalendarObservable,
    private val holidayObservable: IHolidayStateObservable,
    private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
    private val dateFormatter: DateFormatter,
    private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
): ViewModelProvider.Factory {

    /**
     * Declared with `in` variance, so a mapper written for any supertype of CalendarWeekModel is
     * also accepted.
     */
    private val calendarWeekModelModelViewMapper = calendarWeekModelModelViewMapper

    /**
     * The unchecked cast holds at runtime because the branch below only runs when T is
     * CalendarListViewModel or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes. For example, create(ViewModel::class.java)
        // passes this check and returns a CalendarListViewModel.
        return if (modelClass.isAssignableFrom(CalendarListViewModel::class.java))
            // Arguments are positional and must match the view model's constructor order exactly.
            // A new instance is built on every call.
            CalendarListViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadInstitutionCalendar, loadMyCalendar, cancelChildVacation, deleteEvent, deleteActivity,
                calendarWeekModelModelViewMapper, eventStateObservable, activityStateObservable,
                editLeaveModelViewMapperCalendar, leaveStateObservable, calendarObservable, holidayObservable,
                deleteHoliday, dateFormatter, loadHolidayDetails
            ) as T
        else throw IllegalArgumentException("Unknown view model class")
    }
}
