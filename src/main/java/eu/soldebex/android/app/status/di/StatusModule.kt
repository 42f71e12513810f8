/*
 * Registers the status-report bindings: use cases by tag, view models through factories keyed by
 * the fragment or activity, meal flow controllers and a singleton data source. Each view model
 * binding builds its Factory from arguments given by position, mixing container lookups with use
 * cases and mappers built in place. It hands that Factory to ViewModelProvider, so the model is
 * tied to the owner passed in. Tags are plain strings matched between bind and instance calls, so
 * renaming one means changing every lookup. Trip, bus and leave adapt a BaseResult use case to
 * SingleUseCase<String> with an inline wrapper.
 */
package eu.soldebex.android.app.status.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.status.CheckOut
import com.soldebex.domain.status.ReportBus
import com.soldebex.domain.status.ReportLeave
import com.soldebex.domain.status.ReportTrip
import eu.soldebex.android.app.status.leave.ReportLeaveViewModel
import io.reactivex.Single
import com.soldebex.domain.classes.LoadClasses
import com.soldebex.domain.status.ConstructExportSleepReportLink
import com.soldebex.domain.status.EditChildLeave
import com.soldebex.domain.status.EditStaffLeave
import com.soldebex.domain.status.LoadCombineInstitutionMealAndPlan
import com.soldebex.domain.status.LoadInstitutionMealPlans
import com.soldebex.domain.status.LoadInstitutionMeals
import com.soldebex.domain.status.meal.LoadMealTabs
import com.soldebex.domain.status.meal.ReportChildMeal
import com.soldebex.domain.status.meal.CreateInstitutionSubMeal
import com.soldebex.domain.status.meal.DeleteSubMeal
import com.soldebex.domain.status.meal.RegisterAdvancedSubMealStatus
import com.soldebex.domain.status.meal.SearchInstitutionSubMeals
import com.soldebex.domain.status.StatusesDataSource
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.android.app.status.leave.EditLeaveViewModel
import eu.soldebex.android.app.status.leave.EditStaffLeaveViewModel
import eu.soldebex.android.app.status.meal.advanced.add.flow.AddMealAdvancedFlow
import eu.soldebex.android.app.status.meal.advanced.add.flow.AddMealAdvancedFlowController
import eu.soldebex.android.app.status.meal.advanced.add.presentation.AddMealAdvancedViewModel
import eu.soldebex.android.app.status.meal.advanced.add.presentation.AddMealAdvancedViewModelFactory
import eu.soldebex.android.app.status.meal.advanced.search.flow.SearchMealFlow
import eu.soldebex.android.app.status.meal.advanced.search.flow.SearchMealFlowController
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealViewModel
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealViewModelFactory
import eu.soldebex.android.app.status.meal.advanced.select.flow.SelectMealFlow
import eu.soldebex.android.app.status.meal.advanced.select.flow.SelectMealFlowController
import eu.soldebex.android.app.status.meal.advanced.select.presentation.SelectMealViewModel
import eu.soldebex.android.app.status.meal.advanced.select.presentation.SelectMealViewModelFactory
import eu.soldebex.android.app.status.meal.revamp.mainMeals.flow.ReportMealFlow
import eu.soldebex.android.app.status.meal.revamp.mainMeals.flow.ReportMealFlowController
import eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation.ReportChildMealsViewModel
import eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation.ReportChildMealsViewModelFactory
import eu.soldebex.android.app.status.meal.revamp.subMeals.flow.SubMealsReportFlow
import eu.soldebex.android.app.status.meal.revamp.subMeals.flow.SubMealsReportFlowController
import eu.soldebex.android.app.status.meal.revamp.subMeals.presentation.SubMealsListViewModel
import eu.soldebex.android.app.status.meal.revamp.subMeals.presentation.SubMealsListViewModelFactory
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.ExportSleepReportViewModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.ChildRecipientViewMapper
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.ExportFilterChildrenViewModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.ExportFilterRoomsViewModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter.RoomRecipientViewMapper
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.ExportFilterManager
import eu.soldebex.android.app.surveys.recipients.SelectedRecipientViewMapper
import eu.soldebex.data.children.pickup.ChildPickUpRequestModelMapper
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.status.StatusesRemoteDataSource
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.entities.ReportSleepWakeupItem
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.status.LoadReportBusItems
import com.soldebex.domain.status.LoadReportMeetingItems
import com.soldebex.domain.status.LoadReportTripItems
import com.soldebex.domain.status.LoadTodayOpeningHours
import com.soldebex.domain.status.ReportChildMood
import com.soldebex.domain.status.ReportChildOuch
import com.soldebex.domain.status.ReportMeeting
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView
import eu.soldebex.android.app.entities.ReportToiletDiaperItemMapper
import eu.soldebex.android.app.entities.mappers.ReportChildrenOuchUpItemViewModelMapper
import eu.soldebex.android.app.status.bus.ReportBusViewModel
import eu.soldebex.android.app.status.meeting.ReportMeetingViewModel
import eu.soldebex.android.app.status.mood.presentation.ReportChildrenMoodViewModel
import eu.soldebex.android.app.status.mood.presentation.ReportChildrenMoodViewModelFactory
import eu.soldebex.android.app.status.ouch.presentation.ReportChildrenOuchViewModel
import eu.soldebex.android.app.status.ouch.presentation.ReportChildrenOuchViewModelFactory
import eu.soldebex.android.app.status.sleepwakeup.presentation.ReportChildrenSleepWakeupViewModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.ReportChildrenSleepWakeupViewModelFactory
import eu.soldebex.android.app.status.toiletdiaper.presentation.revamp.ReportToiletDiaperViewModel
import eu.soldebex.android.app.status.toiletdiaper.presentation.revamp.ReportToiletDiaperViewModelFactory
import eu.soldebex.android.app.status.trip.ReportTripViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The statuses data source, the leave edit dialogs, and the sleep report export with its room and
 * children filters; the filters hand their choice to the export screen through ExportFilterManager.
 */
val statusModule = Kodein.Module(name = "statusModule") {
    // ReportLeave, ReportTrip and ReportBus share the type SingleUseCase<BaseResult>, so only
    // their tags keep the bindings apart. provider builds a new use case at each lookup.
    bind<SingleUseCase<BaseResult>>("reportLeaveUseCase") with provider { ReportLeave(instance(), instance(), instance(), instance()) }
    bind<SingleUseCase<BaseResult>>("reportTripUseCase") with provider { ReportTrip(instance(), instance(), instance(), instance()) }
    bind<SingleUseCase<BaseResult>>("reportBusUseCase") with provider { ReportBus(instance(), instance(), instance(), instance()) }
    // Tagged childCheckOutUseCase, so lookups have to name the tag.
    bind<SingleUseCase<String>>("childCheckOutUseCase") with provider { CheckOut(instance(), instance(), instance(), instance()) }
    // Built for the fragment passed in. The factory arguments follow
    // ReportLeaveViewModel.Factory's constructor, and the vacation overlap check is resolved by
    // its tag.
    bind<ReportLeaveViewModel>() with factory { fragment: Fragment ->
        val reportLeave = instance<SingleUseCase<BaseResult>>("reportLeaveUseCase")
        // ViewModelProvider returns the fragment's existing model when there is one, so the
        // factory and the use cases built in it only matter the first time.
        ViewModelProvider(fragment, ReportLeaveViewModel.Factory(
            instance(), instance(), instance(), instance(),
            object : SingleUseCase<String> {
                // Keeps only the BaseResult message on success; errors pass through map unchanged.
                override fun getSingle(params: Params): Single<String> = reportLeave.getSingle(params).map { it.message }
            },
            instance("checkVacationsOverLappingUseCase"),
            instance(), instance(), instance()
        )).get(ReportLeaveViewModel::class.java)
    }
    // Resolved by this tag in the trip, bus, meeting, ouch and sleep/wakeup bindings, with a new
    // instance at each lookup.
    bind<BaseSingleUseCase<OpeningHourDayModelView>>("loadTodayOpeningHours") with provider {
        LoadTodayOpeningHours(instance(), instance(), instance(), instance())
    }
    // Opening hours come before server time in this factory's arguments. The ouch and sleep/wakeup
    // factories take them the other way round, so the order must follow each constructor.
    bind<ReportTripViewModel>() with factory { fragment: Fragment ->
        val reportTrip = instance<SingleUseCase<BaseResult>>("reportTripUseCase")
        ViewModelProvider(fragment, ReportTripViewModel.Factory(
            instance(), instance(), instance(), instance(), instance("loadTodayOpeningHours"), instance("callGetServerTime"),
            LoadReportTripItems(instance(), instance()),
            object : SingleUseCase<String> {
                // The same message-only wrapper as for leave, around the trip use case.
                override fun getSingle(params: Params): Single<String> = reportTrip.getSingle(params).map { it.message }
            },
            instance(), instance(), instance()
        )).get(ReportTripViewModel::class.java)
    }
    // Same shape as the trip binding, with the bus items loader and the bus use case.
    bind<ReportBusViewModel>() with factory { fragment: Fragment ->
        val reportBus = instance<SingleUseCase<BaseResult>>("reportBusUseCase")
        ViewModelProvider(fragment, ReportBusViewModel.Factory(
            instance(), instance(), instance(), instance(), instance("loadTodayOpeningHours"), instance("callGetServerTime"),
            LoadReportBusItems(instance(), instance()),
            object : SingleUseCase<String> {
                override fun getSingle(params: Params): Single<String> = reportBus.getSingle(params).map { it.message }
            },
            instance(), instance(), instance()
        )).get(ReportBusViewModel::class.java)
    }
    // No wrapper here: ReportMeeting and the meeting items loader are built in place and passed
    // straight to the factory.
    bind<ReportMeetingViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ReportMeetingViewModel.Factory(
            instance(), instance(), instance(), instance(), instance("loadTodayOpeningHours"), instance("callGetServerTime"),
            LoadReportMeetingItems(instance(), instance()), ReportMeeting(instance(), instance(), instance(), instance()),
            instance(), instance()
        )).get(ReportMeetingViewModel::class.java)
    }
    // Scoped to the activity, so fragments of that activity that resolve it through the same
    // activity share one model.
    bind<ReportChildrenMoodViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, ReportChildrenMoodViewModelFactory(
            instance(), instance(), instance(), instance(), ReportChildMood(instance(), instance(), instance(), instance()),
            object : ModelMapper<ReportChildMoodItemModelView, ReportChildMoodItemModel> {
                // The domain item keeps the status as text and the view item keeps it as a number,
                // so 3 becomes "3" and back.
                override fun mapFrom(from: ReportChildMoodItemModelView) = ReportChildMoodItemModel(from.childId, from.status.toString())
                // toInt throws NumberFormatException when the stored status isn't a whole number.
                override fun mapTo(to: ReportChildMoodItemModel) = ReportChildMoodItemModelView(to.childId, to.status.toInt(), true)
            },
            instance(), instance()
        )).get(ReportChildrenMoodViewModel::class.java)
    }
    // Server time is passed before opening hours here.
    bind<ReportChildrenOuchViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ReportChildrenOuchViewModelFactory(
            instance(), instance(), instance(), instance(), ReportChildOuch(instance(), instance(), instance()),
            instance("callGetServerTime"), instance("loadTodayOpeningHours"),
            ReportChildrenOuchUpItemViewModelMapper(object : ModelMapper<ReportChildOuchItemModelView, String> {
                // The view item is reduced to its child id and rebuilt from the id alone.
                override fun mapFrom(from: ReportChildOuchItemModelView) = from.childId
                override fun mapTo(to: String) = ReportChildOuchItemModelView(to)
            }),
            instance(), instance()
        )).get(ReportChildrenOuchViewModel::class.java)
    }
    // Server time comes before opening hours again, and the other four injected values follow in
    // constructor order.
    bind<ReportChildrenSleepWakeupViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ReportChildrenSleepWakeupViewModelFactory(
            instance(), instance(), instance(), instance(), instance("callGetServerTime"), instance("loadTodayOpeningHours"),
            instance(), instance(), instance(), instance(),
            object : UniModelMapper<ReportSleepWakeupItem, ReportSleepWakeupItemLocal> {
                // Copies the six fields one to one; only this direction is given.
                override fun mapFrom(from: ReportSleepWakeupItem) =
                    ReportSleepWakeupItemLocal(from.childId, from.institutionId, from.type, from.date, from.time, from.comment)
            }
        )).get(ReportChildrenSleepWakeupViewModel::class.java)
    }
    // Everything but the toilet/diaper mapper is injected; the mapper is new on each call of the
    // binding.
    bind<ReportToiletDiaperViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ReportToiletDiaperViewModelFactory(
            instance(), instance(), instance(), instance(), instance(), instance(), ReportToiletDiaperItemMapper(), instance()
        )).get(ReportToiletDiaperViewModel::class.java)
    }
    // One StatusesRemoteDataSource for the whole container, with its pickup mapper built once
    // alongside it.
    bind<StatusesDataSource>() with singleton {
        StatusesRemoteDataSource(instance(), instance(), ChildPickUpRequestModelMapper(instance()))
    }
    // Activity-scoped; the child leave editing use case is built here.
    bind<EditLeaveViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, EditLeaveViewModel.Factory(
            instance(), instance(), instance(), instance(),
            EditChildLeave(instance(), instance(), instance(), instance()),
            instance()
        )).get(EditLeaveViewModel::class.java)
    }
    // Same as the child binding, but with EditStaffLeave.
    bind<EditStaffLeaveViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, EditStaffLeaveViewModel.Factory(
            instance(), instance(), instance(), instance(),
            EditStaffLeave(instance(), instance(), instance(), instance()),
            instance()
        )).get(EditStaffLeaveViewModel::class.java)
    }
    // Each of these five flow lookups makes a new controller for the activity passed in.
    bind<ReportMealFlow>() with factory { activity: BaseActivity -> ReportMealFlowController(activity) }
    bind<SubMealsReportFlow>() with factory { activity: BaseActivity -> SubMealsReportFlowController(activity) }
    bind<AddMealAdvancedFlow>() with factory { activity: BaseActivity -> AddMealAdvancedFlowController(activity) }
    bind<SearchMealFlow>() with factory { activity: BaseActivity -> SearchMealFlowController(activity) }
    bind<SelectMealFlow>() with factory { activity: BaseActivity -> SelectMealFlowController(activity) }
    // LoadInstitutionMealPlans is built twice, once for the model and once inside
    // LoadCombineInstitutionMealAndPlan, so they are separate instances.
    bind<ReportChildMealsViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ReportChildMealsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionMealPlans(instance(), instance(), instance(), instance()),
            LoadCombineInstitutionMealAndPlan(
                instance(), instance(), instance(),
                LoadInstitutionMeals(instance(), instance(), instance(), instance()),
                LoadInstitutionMealPlans(instance(), instance(), instance(), instance())
            ),
            instance(), instance(), instance(),
            ReportChildMeal(instance(), instance(), instance(), instance(), instance()),
            instance(), instance(),
            LoadMealTabs(instance(), instance(), instance())
        )).get(ReportChildMealsViewModel::class.java)
    }
    // Every argument is resolved from the container, so each of them must be bound there.
    bind<SubMealsListViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, SubMealsListViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance(), instance(), instance()
        )).get(SubMealsListViewModel::class.java)
    }
    // The factory's argument is BaseFragment, not Fragment, so callers must resolve it with a
    // BaseFragment.
    bind<AddMealAdvancedViewModel>() with factory { fragment: BaseFragment ->
        ViewModelProvider(fragment, AddMealAdvancedViewModelFactory(
            instance(), instance(), instance(), instance(),
            RegisterAdvancedSubMealStatus(instance(), instance(), instance(), instance()),
            instance(), instance()
        )).get(AddMealAdvancedViewModel::class.java)
    }
    // The search, create and delete sub-meal use cases are built fresh on each call of the
    // binding.
    bind<SearchMealViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, SearchMealViewModelFactory(
            instance(), instance(), instance(), instance(),
            SearchInstitutionSubMeals(instance(), instance(), instance(), instance()),
            CreateInstitutionSubMeal(instance(), instance(), instance(), instance()),
            DeleteSubMeal(instance(), instance(), instance(), instance()),
            instance(), instance()
        )).get(SearchMealViewModel::class.java)
    }
    // Only the meals loader is built here.
    bind<SelectMealViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, SelectMealViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionMeals(instance(), instance(), instance(), instance())
        )).get(SelectMealViewModel::class.java)
    }
    // ApiClient.baseUrl is read when the binding runs and goes into the export link builder. The
    // same ExportFilterManager as in the two filter bindings below is passed in.
    bind<ExportSleepReportViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ExportSleepReportViewModel.Factory(
            instance(), instance(), instance(), instance(),
            ConstructExportSleepReportLink(instance(), instance(), instance(), ApiClient.baseUrl),
            instance(), ExportFilterManager
        )).get(ExportSleepReportViewModel::class.java)
    }
    // Rooms are loaded with the classes data source from classesDataSource().
    bind<ExportFilterRoomsViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ExportFilterRoomsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadClasses(instance(), instance(), classesDataSource(), instance()),
            RoomRecipientViewMapper(), SelectedRecipientViewMapper(), ExportFilterManager
        )).get(ExportFilterRoomsViewModel::class.java)
    }
    // Children come from an injected loader, and both filters pair their own view mapper with
    // SelectedRecipientViewMapper.
    bind<ExportFilterChildrenViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ExportFilterChildrenViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance(), ChildRecipientViewMapper(), SelectedRecipientViewMapper(), ExportFilterManager
        )).get(ExportFilterChildrenViewModel::class.java)
    }
}
