/*
 * Registers the calendar bindings with Kodein. A single calendar repository combines a remote
 * source and a local source. The use cases are providers, so each request builds a new one, and
 * several share one type and are told apart only by their tag. Each view model binding is a
 * factory that takes the fragment: it builds a view model factory from the container and asks the
 * fragment's ViewModelProvider, which reuses the fragment's existing view model and calls the
 * factory only when there is none. The factory's dependencies are still resolved on every call.
 */
package eu.soldebex.android.app.calendar.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.activity.DeleteActivity
import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.CalendarDataSource
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.calendar.LoadCalendarMonthOverviewParams
import com.soldebex.domain.calendar.LoadInstituteCalendarMonthOverview
import com.soldebex.domain.calendar.LoadInstitutionCalendar
import com.soldebex.domain.calendar.LoadInstitutionCalendarDay
import com.soldebex.domain.calendar.LoadMyCalendar
import com.soldebex.domain.calendar.LoadMyCalendarDay
import com.soldebex.domain.calendar.LoadMyCalendarMonthOverview
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.institutions.LoadInstitutionOpeningHours
import eu.soldebex.android.app.calendar.view.institution.domain.CalendarWeekViewModelMapper
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarGridViewModel
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarListViewModel
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarMonthsViewModel
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarMonthsViewModelFactory
import eu.soldebex.android.app.calendar.view.institution.presentation.CalenderListViewModelFactory
import eu.soldebex.android.app.calendar.view.institution.presentation.CalenderViewModel
import eu.soldebex.android.app.calendar.view.institution.presentation.CalenderViewModelFactory
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.domain.calendar.CalendarDayItemsViewModelMapper
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.status.leave.mapper.EditLeaveModelMapper
import eu.soldebex.data.apetito.ApetitoMealDetailsRemoteModelMapper
import eu.soldebex.data.calendar.CalendarApi
import eu.soldebex.data.calendar.CalendarDayItemsRemoteModelMapper
import eu.soldebex.data.calendar.CalendarDaysRemoteModelMapper
import eu.soldebex.data.calendar.CalendarLocalDataSource
import eu.soldebex.data.calendar.CalendarMonthOverviewRemoteModelMapper
import eu.soldebex.data.calendar.CalendarRealmDao
import eu.soldebex.data.calendar.CalendarRemoteDataSource
import eu.soldebex.data.calendar.CalendarRepository
import eu.soldebex.data.calendar.CalenderWeekRemoteModelMapper
import eu.soldebex.data.calendar.LocalCalendarWeekModelMapper
import eu.soldebex.data.calendar.LocalDayItemModelMapper
import eu.soldebex.data.calendar.LocalRecipientModelMapper
import eu.soldebex.data.calendar.LocalWeekItemModelMapper
import eu.soldebex.data.events.mappers.ZoomMeetingRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The calendar: the calendar data source, its use cases under the tags the calendar view models
 * ask for, and the calendar screens' view models, each scoped to the fragment it is asked for with.
 */
val calendarModule = Kodein.Module(name = "calendarModule") {
    // Singleton, so every calendar use case and view model in the container shares this one
    // repository.
    bind<CalendarDataSource>() with singleton {
        // Used both inside the week mapper and directly by the remote source, so items inside
        // weeks and the items of a single day are mapped alike.
        val dayItemsMapper = CalendarDayItemsRemoteModelMapper(ZoomMeetingRemoteModelMapper(), ApetitoMealDetailsRemoteModelMapper())
        // Shared by the week item mapper and the DAO, so stored days and days within stored weeks
        // map the same way.
        val dayItemRealmMapper = LocalDayItemModelMapper(LocalRecipientModelMapper())
        val weekItemRealmMapper = LocalWeekItemModelMapper(dayItemRealmMapper)
        CalendarRepository(
            CalendarRemoteDataSource(
                instance<CalendarApi>(),
                CalenderWeekRemoteModelMapper(CalendarDaysRemoteModelMapper(dayItemsMapper), instance()),
                CalendarMonthOverviewRemoteModelMapper(),
                dayItemsMapper
            ),
            CalendarLocalDataSource(
                CalendarRealmDao(LocalCalendarWeekModelMapper(weekItemRealmMapper), weekItemRealmMapper, dayItemRealmMapper, LocalRecipientModelMapper()),
                instance()
            )
        )
    }

    // These four bindings have the same type, so a tag must name the one wanted; swapping two tags
    // still compiles and hands a view model the other calendar's loader.
    bind<BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>>("loadInstitutionCalendarMonthOverview") with provider {
        LoadInstituteCalendarMonthOverview(instance(), instance(), instance(), instance())
    }
    bind<BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>>("loadMyCalendarMonthOverview") with provider {
        LoadMyCalendarMonthOverview(instance(), instance(), instance(), instance())
    }
    bind<BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>>("loadInstitutionCalendarDay") with provider {
        LoadInstitutionCalendarDay(instance(), instance(), instance(), instance())
    }
    bind<BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>>("loadMyCalendarDay") with provider {
        LoadMyCalendarDay(instance(), instance(), instance(), instance())
    }
    // Its last dependency is the data source registered under the tag "childrenDataSource".
    bind<BaseSingleUseCase<BaseResult, CancelVacationParams>>("cancelChildVacation") with provider {
        CancelVacation(instance(), instance(), instance(), instance("childrenDataSource"))
    }
    // Tagged "deleteActivity"; the list and months factories ask for it by that tag.
    bind<BaseSingleUseCase<BaseResult, DeleteActivityParams>>("deleteActivity") with provider {
        DeleteActivity(instance(), instance(), instance(), instance())
    }
    // Tagged; the list and months view model factories ask for it by this tag.
    bind<ModelMapper<CalendarDayItemsModelView, EditLeaveModelView>>("editLeaveViewModelMapper") with singleton { EditLeaveModelMapper() }
    // Untagged, so it is found by its type alone, as CalendarWeekViewModelMapper's argument below
    // is.
    bind<ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>>() with singleton {
        CalendarDayItemsViewModelMapper(instance(), instance<UniModelMapper<ApetitoMealDetailsModel, ApetitoMealDetailsModelView>>())
    }

    bind<CalendarGridViewModel>() with factory { fragment: BaseFragment -> CalendarGridViewModelBinding(this, fragment) }
    // The positional arguments must follow the CalenderViewModelFactory constructor, and the
    // opening hours use case is built here on each call rather than bound.
    bind<CalenderViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(CalenderViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance(),
            LoadInstitutionOpeningHours(instance(), instance(), instance(), instance()),
            instance(),
            instance("checkInstituteSettingsEnabledUseCase")
        ))
    }
    // The institution and own calendar loaders are built here directly while the other use cases
    // come by tag, and the week mapper wraps the untagged day items mapper.
    bind<CalendarListViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(CalenderListViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionCalendar(instance(), instance(), instance(), instance()),
            LoadMyCalendar(instance(), instance(), instance(), instance()),
            instance("cancelChildVacation"),
            instance("deleteEventUseCase"),
            instance("deleteActivity"),
            CalendarWeekViewModelMapper(instance<ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>>()),
            instance(), instance(),
            instance("editLeaveViewModelMapper"),
            instance(), instance(), instance(),
            instance("deleteHoliday"),
            instance(),
            instance("loadHolidayDetails")
        ))
    }
    // The four tagged loaders go in the order the months factory expects: the institution month
    // overview and day first, then the own day and own month overview.
    bind<CalendarMonthsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(CalendarMonthsViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadInstitutionCalendarMonthOverview"),
            instance("loadInstitutionCalendarDay"),
            instance("loadMyCalendarDay"),
            instance("loadMyCalendarMonthOverview"),
            instance("cancelChildVacation"),
            instance("deleteEventUseCase"),
            instance("deleteActivity"),
            instance(), instance(),
            instance("editLeaveViewModelMapper"),
            instance(), instance(), instance(),
            instance(),
            instance("deleteHoliday")
        ))
    }
}

/**
 * The view model of this fragment, made by [factory] only when the fragment has none yet.
 */
private inline fun <reified T : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
