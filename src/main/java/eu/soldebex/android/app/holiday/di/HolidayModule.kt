/*
 * Wires the holiday feature into the Kodein container with four kinds of binding: singleton data
 * sources, tagged use cases and view mappers that other bindings share by name, factories that
 * build a navigation flow around a given activity, and factories that return a view model from the
 * store of the fragment, activity or dialog passed in. Dependencies are fetched with instance()
 * and resolved by type, or by tag, when a binding runs. Bindings of the same type differ only by
 * their tag string. A wrong tag therefore picks another binding or fails at lookup, not at compile
 * time.
 */
package eu.soldebex.android.app.holiday.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.closingdays.LoadClosingDays
import com.soldebex.domain.children.activities.DeleteChildrenStatus
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.holiday.CheckHolidaysInRange
import com.soldebex.domain.holiday.ClosingDaysDataSource
import com.soldebex.domain.holiday.ConstructExportHolidayRepliesLink
import com.soldebex.domain.holiday.CreateEditHoliday
import com.soldebex.domain.holiday.DeleteHoliday
import com.soldebex.domain.holiday.EditReplyToHoliday
import com.soldebex.domain.holiday.HolidaysDataSource
import com.soldebex.domain.holiday.LoadHolidayAdminDetails
import com.soldebex.domain.holiday.LoadHolidayAdminReplies
import com.soldebex.domain.holiday.LoadHolidayAllDays
import com.soldebex.domain.holiday.LoadHolidayClassComingEntities
import com.soldebex.domain.holiday.LoadHolidayComingEntities
import com.soldebex.domain.holiday.LoadHolidayDays
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.holiday.LoadHolidayFeedBackDetails
import com.soldebex.domain.holiday.LoadHolidayFeedBackDetailsV3
import com.soldebex.domain.holiday.LoadHolidayLists
import com.soldebex.domain.holiday.LoadHolidayReplies
import com.soldebex.domain.holiday.ReplyChildrenToHoliday
import com.soldebex.domain.holiday.ReplyToHoliday
import com.soldebex.domain.institutions.LoadInstitutionOpeningHours
import com.soldebex.domain.status.CheckChildrenAttendanceConflict
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.domain.holiday.ComingChildModelMapper
import eu.soldebex.android.app.domain.holiday.DayModelMapper
import eu.soldebex.android.app.domain.holiday.HolidayFeedBackViewModelMapper
import eu.soldebex.android.app.domain.holiday.HolidayModelMapper
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.holiday.admin.replies.presentation.HolidayAdminRepliesViewModel
import eu.soldebex.android.app.holiday.admin.replies.presentation.HolidayAdminRepliesViewModelFactory
import eu.soldebex.android.app.holiday.details.presentation.CreateHolidayCalendarDays
import eu.soldebex.android.app.holiday.details.presentation.ExportHolidayRepliesViewModel
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminChildrenCommentsViewModel
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminClassRepliesViewModel
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminDetailsViewModel
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsViewModel
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsViewModelFactory
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedBackReplyViewModel
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyViewModelFactory
import eu.soldebex.android.app.holiday.list.presentation.HolidaysListViewModel
import eu.soldebex.android.app.holiday.mappers.AttendingViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayChildViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayComingGroupViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayDayViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayFeedBackChildViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayListViewModelMapper
import eu.soldebex.android.app.holiday.mappers.HolidayRemainderViewMapper
import eu.soldebex.android.app.holiday.mappers.HolidayRepliesViewModelMapper
import eu.soldebex.android.app.holiday.mappers.WeekViewModelMapper
import eu.soldebex.android.app.holiday.replies.passed.presentation.HolidayUserRepliesViewModel
import eu.soldebex.android.app.holiday.replies.passed.presentation.HolidayUserRepliesViewModelFactory
import eu.soldebex.android.app.holiday.revamp.replies.days.flow.ComingEntitiesFlow
import eu.soldebex.android.app.holiday.revamp.replies.days.flow.ComingEntitiesFlowController
import eu.soldebex.android.app.holiday.revamp.replies.days.presentation.HolidayComingEntitiesViewModel
import eu.soldebex.android.app.holiday.revamp.replies.days.presentation.HolidayComingEntitiesViewModelFactory
import eu.soldebex.android.app.holiday.revamp.replies.flow.HolidayRepliesFlow
import eu.soldebex.android.app.holiday.revamp.replies.flow.HolidayRepliesFlowController
import eu.soldebex.android.app.holiday.revamp.replies.parent.flow.HolidayParentReplyFlow
import eu.soldebex.android.app.holiday.revamp.replies.parent.flow.HolidayParentReplyFlowController
import eu.soldebex.android.app.holiday.revamp.replies.parent.presentation.HolidayParentReplyViewModel
import eu.soldebex.android.app.holiday.revamp.replies.parent.presentation.HolidayParentReplyViewModelFactory
import eu.soldebex.android.app.holiday.revamp.replies.peresentation.HolidayRepliesViewModel
import eu.soldebex.android.app.holiday.revamp.replies.peresentation.HolidayRepliesViewModelFactory
import eu.soldebex.android.app.holiday.save.flow.CreateEditHolidayFlow
import eu.soldebex.android.app.holiday.save.flow.CreateEditHolidayFlowController
import eu.soldebex.android.app.holiday.save.presentation.CreateEditHolidayViewModel
import eu.soldebex.data.children.activities.HolidayFeedbackRemoteModelMapper
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.holiday.ClosingDaysApi
import eu.soldebex.data.holiday.ClosingDaysRemoteDataSource
import eu.soldebex.data.holiday.HolidaysApi
import eu.soldebex.data.holiday.HolidaysLocalDataSource
import eu.soldebex.data.holiday.HolidaysRealmDao
import eu.soldebex.data.holiday.HolidaysRemoteDataSource
import eu.soldebex.data.holiday.HolidaysRepository
import eu.soldebex.data.holiday.mappers.AddEditHolidayRequestModelMapper
import eu.soldebex.data.holiday.mappers.AttendingRemoteModelMapper
import eu.soldebex.data.holiday.mappers.AttendingRemoteRequestModelMapper
import eu.soldebex.data.holiday.mappers.ClosingDayRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayAllDaysRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayClassComingEntitiesRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingChildRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingEntitiesRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingGroupRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayDayRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayListRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRangeRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRealmModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRemainderRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRepliesRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayReplyRemoteRequestModelMapper
import eu.soldebex.data.holiday.mappers.LeaveStatusModelMapper
import eu.soldebex.data.holiday.mappers.RemoteDayModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Holiday feedback: the holidays and closing days data sources, the holiday use cases the calendar
 * asks for by tag, the holiday screens' flows, and their view models, each scoped to the owner the
 * screen asks with (several fragments of one activity share that activity's view model).
 */
val holidayModule = Kodein.Module(name = "holidayModule") {
    // Built once per container, and the remote mappers inside are shared. comingChildMapper feeds
    // the group mapper and both coming-entities mappers. leaveStatusMapper feeds both the
    // attending mapper and dayMapper. Changing one of them changes every response that nests it.
    bind<HolidaysDataSource>() with singleton {
        val comingChildMapper = HolidayComingChildRemoteModelMapper(instance())
        val holidayDayMapper = HolidayDayRemoteModelMapper(instance())
        val leaveStatusMapper = LeaveStatusModelMapper()
        // dayMapper is used in three places: inside holidayMapper, inside the replies mapper, and
        // by the remote source directly. Every endpoint that returns days therefore maps them the
        // same way.
        val dayMapper = RemoteDayModelMapper(
            HolidayComingGroupRemoteModelMapper(comingChildMapper),
            comingChildMapper,
            AttendingRemoteModelMapper(leaveStatusMapper),
            instance(),
            leaveStatusMapper
        )
        // HolidayListRemoteModelMapper below wraps this same holidayMapper, so a holiday in a list
        // response is mapped exactly like one from a details response.
        val holidayMapper = HolidayFeedbackRemoteModelMapper(
            RecipientRemoteModelMapper(), holidayDayMapper, dayMapper, HolidayRemainderRemoteModelMapper(), instance()
        )
        // The repository gets the remote source and a local source built on HolidaysRealmDao;
        // which of them answers a call is decided inside HolidaysRepository, not here.
        HolidaysRepository(
            HolidaysRemoteDataSource(
                instance<HolidaysApi>(),
                holidayMapper,
                HolidayRepliesRemoteModelMapper(dayMapper),
                AddEditHolidayRequestModelMapper(holidayDayMapper, instance(), HolidayRemainderRemoteModelMapper()),
                AttendingRemoteRequestModelMapper(),
                HolidayRangeRemoteModelMapper(),
                HolidayComingEntitiesRemoteModelMapper(comingChildMapper),
                HolidayClassComingEntitiesRemoteModelMapper(comingChildMapper),
                HolidayAllDaysRemoteModelMapper(holidayDayMapper),
                HolidayReplyRemoteRequestModelMapper(),
                HolidayListRemoteModelMapper(holidayMapper),
                dayMapper,
                MetaRemoteModelMapper(PaginationMetaRemoteModelMapper())
            ),
            HolidaysLocalDataSource(HolidaysRealmDao(HolidayRealmModelMapper()))
        )
    }
    // Closing days are wired with a remote source only; no local source is given to it.
    bind<ClosingDaysDataSource>() with singleton {
        ClosingDaysRemoteDataSource(instance<ClosingDaysApi>(), ClosingDayRemoteModelMapper(instance()), instance())
    }

    // Bound to com.soldebex.domain.base.BaseSingleUseCase with one type argument, not the imported
    // v2 class, so callers must ask for that exact type together with the "deleteHoliday" tag. As
    // a provider, each lookup builds a new DeleteHoliday; the list, details and admin details view
    // models each get their own.
    bind<com.soldebex.domain.base.BaseSingleUseCase<BaseResult>>("deleteHoliday") with provider {
        DeleteHoliday(instance(), instance(), instance(), instance())
    }
    // This binding and the next have the same type and differ only in their tag.
    // HolidayDetailsViewModelFactory receives both, so swapping the two tag strings there would
    // swap the loaders without any compile error.
    bind<BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>>("loadHolidayDetails") with provider {
        LoadHolidayFeedBackDetails(instance(), instance(), instance(), instance())
    }
    // Also looked up by this tag in the admin details and create/edit view model bindings.
    bind<BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>>("loadHolidayAdminDetails") with provider {
        LoadHolidayAdminDetails(instance(), instance(), instance(), instance())
    }
    // Singleton mapper from DayModel to DayView, shared by tag with WeekViewModelMapper inside
    // holidayViewMapper and with HolidayRepliesViewModelMapper in the details view model. It
    // builds two separate ComingChildModelMapper instances, one for the group mapper and one for
    // its own use.
    bind<ModelMapper<DayModel, DayView>>("holidayDayViewMapper") with singleton {
        DayModelMapper(
            HolidayComingGroupViewModelMapper(ComingChildModelMapper(instance())),
            ComingChildModelMapper(instance()),
            AttendingViewModelMapper(),
            instance()
        )
    }
    // Creating this singleton also resolves holidayDayViewMapper by tag for WeekViewModelMapper.
    // The result is reused by the list, details, admin details and create/edit view models.
    bind<ModelMapper<HolidayFeedbackModel, HolidayView>>("holidayViewMapper") with singleton {
        HolidayModelMapper(
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            HolidayDayViewModelMapper(instance()),
            WeekViewModelMapper(instance("holidayDayViewMapper")),
            instance(),
            HolidayRemainderViewMapper(),
            HolidayChildViewModelMapper()
        )
    }

    // Each flow lookup builds a new controller around the activity passed as the factory argument.
    // The container caches nothing here, so each caller holds its own controller.
    bind<HolidayParentReplyFlow>() with factory { activity: BaseActivity -> HolidayParentReplyFlowController(activity) }
    bind<HolidayRepliesFlow>() with factory { activity: BaseActivity -> HolidayRepliesFlowController(activity) }
    bind<ComingEntitiesFlow>() with factory { activity: BaseActivity -> ComingEntitiesFlowController(activity) }
    bind<CreateEditHolidayFlow>() with factory { activity: BaseActivity -> CreateEditHolidayFlowController(activity) }

    // The Factory's arguments, LoadHolidayLists and the list mapper included, are built every time
    // this binding runs. When the fragment's store already holds a HolidaysListViewModel, those
    // new objects are dropped and the existing view model is returned. Scoped to the fragment, so
    // each fragment has its own list view model.
    bind<HolidaysListViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(HolidaysListViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadHolidayLists(instance(), instance(), instance(), instance()),
            HolidayListViewModelMapper(instance("holidayViewMapper")),
            instance(),
            instance("deleteHoliday")
        ))
    }
    // Scoped to the activity passed in. Every fragment that asks with the same activity gets the
    // same HolidayAdminDetailsViewModel.
    bind<HolidayAdminDetailsViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayAdminDetailsViewModel.HolidayAdminDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadHolidayAdminDetails"),
            instance("holidayViewMapper"),
            instance("deleteHoliday"),
            instance(),
            instance()
        ))
    }
    // The arguments are positional and mostly untyped instance() calls, each resolved by the
    // matching constructor parameter type of HolidayDetailsViewModelFactory. Reordering same-typed
    // parameters there, such as the tagged use cases, changes behaviour silently.
    // DeleteChildrenStatus takes its data source by the "childrenDataSource" tag from the
    // container.
    bind<HolidayDetailsViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadHolidayDetails"),
            instance("loadHolidayAdminDetails"),
            instance("deleteHoliday"),
            LoadHolidayReplies(instance(), instance(), instance()),
            LoadInstitutionOpeningHours(instance(), instance(), instance(), instance()),
            instance("holidayViewMapper"),
            HolidayRepliesViewModelMapper(instance("holidayDayViewMapper")),
            instance(),
            LoadHolidayDays(instance(), instance(), instance(), instance()),
            HolidayDayViewModelMapper(instance()),
            instance(),
            instance(),
            ReplyChildrenToHoliday(instance(), instance(), instance(), instance(), instance()),
            DeleteChildrenStatus(instance(), instance(), instance("childrenDataSource"), instance()),
            EditReplyToHoliday(instance(), instance(), instance(), instance()),
            instance(),
            CheckChildrenAttendanceConflict(instance(), instance(), instance(), instance()),
            CreateHolidayCalendarDays(instance(), instance(), instance(), instance())
        ))
    }
    // Activity-scoped, like the two bindings after it, so fragments of one activity share each of
    // these view models.
    bind<HolidayAdminRepliesViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayAdminRepliesViewModelFactory(instance(), instance(), instance(), instance()))
    }
    bind<HolidayUserRepliesViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayUserRepliesViewModelFactory(instance(), instance(), instance(), instance()))
    }
    bind<HolidayAdminChildrenCommentsViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayAdminChildrenCommentsViewModel.HolidayAdminChildrenCommentsViewModelFactory(
            instance(), instance(), instance(), instance()
        ))
    }
    // LoadHolidayAdminReplies is constructed here rather than looked up, so each run of this
    // binding makes a new one even when the activity already holds the view model.
    bind<HolidayAdminClassRepliesViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(HolidayAdminClassRepliesViewModel.HolidayAdminClassRepliesViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadHolidayAdminReplies(instance(), instance(), instance()),
            instance()
        ))
    }
    // Keyed on the dialog fragment, so the export view model lives in that dialog's own store. The
    // factory is written inline instead of as a named class.
    bind<ExportHolidayRepliesViewModel>() with factory { dialog: BaseDialogFragment ->
        val factory = object : ViewModelProvider.Factory {
            // create ignores modelClass and always builds ExportHolidayRepliesViewModel, so the
            // unchecked cast to T holds only because the call below asks for exactly that class.
            // ApiClient.baseUrl is read when create runs, that is, when the dialog first needs the
            // view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = ExportHolidayRepliesViewModel(
                instance(), instance(), instance(), instance(),
                ConstructExportHolidayRepliesLink(instance(), instance(), instance(), ApiClient.baseUrl),
                instance()
            ) as T
        }
        dialog.viewModel<ExportHolidayRepliesViewModel>(factory)
    }
    // The argument type is HolidayFeedbackReplyActivity, not BaseActivity, so lookups must pass
    // that type. Fragments that pass the same reply activity share one
    // HolidayFeedBackReplyViewModel.
    bind<HolidayFeedBackReplyViewModel>() with factory { activity: HolidayFeedbackReplyActivity ->
        activity.viewModel(HolidayFeedbackReplyViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadHolidayFeedBackDetailsV3(instance(), instance(), instance(), instance()),
            LoadInstitutionOpeningHours(instance(), instance(), instance(), instance()),
            LoadClosingDays(instance(), instance(), instance(), instance()),
            ReplyChildrenToHoliday(instance(), instance(), instance(), instance(), instance()),
            HolidayFeedBackViewModelMapper(instance(), HolidayFeedBackChildViewModelMapper(instance())),
            instance(),
            instance(),
            instance()
        ))
    }
    // Fragment-scoped. The view model gets two loaders, LoadHolidayComingEntities and
    // LoadHolidayClassComingEntities, built fresh on every lookup.
    bind<HolidayComingEntitiesViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(HolidayComingEntitiesViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadHolidayComingEntities(instance(), instance(), instance(), instance()),
            LoadHolidayClassComingEntities(instance(), instance(), instance(), instance()),
            ComingChildModelMapper(instance())
        ))
    }
    // AttendingViewModelMapper holds no state, so the fresh one built here maps exactly like any
    // other instance.
    bind<HolidayParentReplyViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(HolidayParentReplyViewModelFactory(
            instance(), instance(), instance(), instance(),
            ReplyToHoliday(instance(), instance(), instance(), instance()),
            AttendingViewModelMapper(),
            instance()
        ))
    }
    bind<HolidayRepliesViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(HolidayRepliesViewModelFactory(instance(), instance(), instance(), instance()))
    }
    // Reuses the admin details loader and holidayViewMapper by tag, next to its own day,
    // range-check and save use cases. The mappers built inline are new instances on each run,
    // unlike the tagged singletons.
    bind<CreateEditHolidayViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(CreateEditHolidayViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadHolidayDays(instance(), instance(), instance(), instance()),
            CreateEditHoliday(instance(), instance(), instance(), instance()),
            CheckHolidaysInRange(instance(), instance(), instance(), instance(), instance()),
            HolidayDayViewModelMapper(instance()),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            instance(),
            instance(),
            LoadHolidayAllDays(instance(), instance(), instance(), instance()),
            instance("loadHolidayAdminDetails"),
            instance("holidayViewMapper"),
            HolidayRemainderViewMapper()
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
