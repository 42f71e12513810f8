/*
 * Builds the CalendarGridViewModel for a fragment. It pulls each collaborator from the Kodein
 * container, passes all of them by name to CalendarGridViewModelFactory, and asks a
 * ViewModelProvider scoped to the fragment for the view model. Kodein resolves each value by its
 * declared Kotlin type and, where one is given, a string tag. The institution and own-calendar use
 * cases for day and month overview share two generic types, so only their tags keep them apart.
 * ViewModelProvider returns the view model already stored for that fragment, and it uses the new
 * factory only when no view model exists yet.
 */
package eu.soldebex.android.app.calendar.di

import android.app.Application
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
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarGridViewModel
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarGridViewModelFactory
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Implements the two-argument function type, so the object itself can be invoked as
 * CalendarGridViewModelBinding(kodein, fragment).
 */
internal object CalendarGridViewModelBinding :
    (BindingKodein<*>, BaseFragment) -> CalendarGridViewModel {
    /**
     * Every dependency is retrieved on each call, before the provider is asked. A missing binding
     * therefore throws here even when a stored view model would have been returned.
     */
    override fun invoke(kodein: BindingKodein<*>, fragment: BaseFragment): CalendarGridViewModel {
        //get required deps
        val application: Application = kodein.instance()
        // An untagged lookup like this one needs a binding registered without a tag for this type;
        // otherwise retrieval throws.
        val sessionManager: ISessionManager = kodein.instance()
        val permissionsManager: IPermissionsManager = kodein.instance()
        val stringProvider: IStringProvider = kodein.instance()
        // The tag is required because the institution and own month overview use cases share this
        // generic type, as do the two day use cases below, so the declared type alone cannot
        // choose between them.
        val loadInstitutionMonthOverviewUseCase: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams> = kodein.instance(
            tag = "loadInstitutionCalendarMonthOverview",
        )
        val loadInstitutionDayUseCase: BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams> = kodein.instance(
            tag = "loadInstitutionCalendarDay"
        )
        // Passed on as loadMyCalendarDay. Swapping its tag with loadInstitutionCalendarDay would
        // still compile and run, and the view model would get the other calendar's day data.
        val loadMyDayUseCase: BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams> = kodein.instance(
            tag = "loadMyCalendarDay"
        )
        val loadMyMonthOverviewUseCase: BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams> = kodein.instance(
            tag = "loadMyCalendarMonthOverview"
        )
        // Each cancel or delete use case yields a BaseResult for its own params type. Its tag must
        // match the name under which the binding was registered.
        val cancelVacationUseCase: BaseSingleUseCase<BaseResult, CancelVacationParams> = kodein.instance(
            tag = "cancelChildVacation",
        )
        val deleteEventUseCase: BaseSingleUseCase<BaseResult, DeleteEventParams> = kodein.instance(
            tag = "deleteEventUseCase"
        )
        val deleteActivityUseCase: BaseSingleUseCase<BaseResult, DeleteActivityParams> = kodein.instance(
            tag = "deleteActivity"
        )
        val eventStateObservable: IEventStateObservable = kodein.instance()
        val activityStateObservable: IActivityStateObservable = kodein.instance()
        val editLeaveMapper: ModelMapper<CalendarDayItemsModelView, EditLeaveModelView> = kodein.instance(
            tag = "editLeaveViewModelMapper"
        )
        val leaveStateObservable: ILeaveStateObservable = kodein.instance()
        val calendarObservable: ICalendarObservable = kodein.instance()
        val holidayStateObservable: IHolidayStateObservable = kodein.instance()
        // Resolved by type alone, unlike editLeaveMapper, which needs a tag.
        val calendarDayMapper: ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView> = kodein.instance()
        // Fully qualified because this is the older one-argument BaseSingleUseCase, while the
        // imported name refers to the v2 two-argument class.
        val deleteHolidayUseCase: com.soldebex.domain.base.BaseSingleUseCase<BaseResult> = kodein.instance(
            tag = "deleteHoliday"
        )
        // Passed to the factory under the parameter name dateTimeParser.
        val dateFormatter: DateFormatter = kodein.instance()
        // Uses the v2 use case type again, returning a HolidayFeedbackModel for
        // LoadHolidayDetailsParams.
        val loadHolidayDetailsUseCase: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams> = kodein.instance(
            tag = "loadHolidayDetails"
        )

        //generate view model factory
        val factory: ViewModelProvider.Factory = CalendarGridViewModelFactory(
            application = application,
            sessionManager = sessionManager,
            permissionsManager = permissionsManager,
            stringProvider = stringProvider,
            loadInstitutionCalendarMonthlyView = loadInstitutionMonthOverviewUseCase,
            loadInstitutionCalendarDay = loadInstitutionDayUseCase,
            loadMyCalendarDay = loadMyDayUseCase,
            loadMyCalendarMonthlyView = loadMyMonthOverviewUseCase,
            cancelChildVacation = cancelVacationUseCase,
            deleteEvent = deleteEventUseCase,
            deleteActivity = deleteActivityUseCase,
            eventStateObservable = eventStateObservable,
            activityStateObservable = activityStateObservable,
            editLeaveModelViewMapperCalendar = editLeaveMapper,
            leaveStateObservable = leaveStateObservable,
            calendarObservable = calendarObservable,
            holidayObservable = holidayStateObservable,
            calendarDayItemsModelMapper = calendarDayMapper,
            deleteHoliday = deleteHolidayUseCase,
            dateTimeParser = dateFormatter,
            loadHolidayDetails = loadHolidayDetailsUseCase
        )
        //fetch or create view model
        return ViewModelProvider(fragment, factory).get<CalendarGridViewModel>(CalendarGridViewModel::class.java)
    }

}
