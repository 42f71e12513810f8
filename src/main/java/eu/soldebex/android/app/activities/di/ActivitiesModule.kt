/*
 * Registers the activities feature in Kodein. Both state interfaces resolve to the same
 * ActivitiesStateManager value; the remote data source is a singleton wired by hand from a tree of
 * remote mappers; use cases and view model mappers are providers built anew on each request; flows
 * and view models are factories keyed by the asking BaseActivity or BaseFragment. Every view model
 * binding goes through the private viewModel helper, so a fragment that already holds that view
 * model gets it back. Tagged lookups such as createChildActivity and the upload use cases must
 * match the tags used when binding them.
 */
package eu.soldebex.android.app.activities.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.activities.ActivitiesDataSource
import com.soldebex.domain.activities.ActivitiesStateManager
import com.soldebex.domain.activities.AddActivityReplyComment
import com.soldebex.domain.activities.AddChildActivityReplyParams
import com.soldebex.domain.activities.AddEditChildActivityReply
import com.soldebex.domain.activities.CreateChildActivity
import com.soldebex.domain.activities.CreateChildActivityParams
import com.soldebex.domain.activities.DeleteActivity
import com.soldebex.domain.activities.DeleteChildActivityReply
import com.soldebex.domain.activities.DeleteChildActivityReplyComment
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.activities.LoadActivities
import com.soldebex.domain.activities.LoadActivityChildren
import com.soldebex.domain.activities.LoadActivityReplyComments
import com.soldebex.domain.activities.LoadChildActivityDetails
import com.soldebex.domain.activities.LoadChildActivityReplies
import com.soldebex.domain.activities.LoadChildActivityReplyDetails
import com.soldebex.domain.activities.MarkActivityReplyAsDone
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Currency
import eu.soldebex.android.app.activities.children.ActivityChildrenViewModel
import eu.soldebex.android.app.activities.create.flow.CreateChildActivityFlow
import eu.soldebex.android.app.activities.create.flow.CreateChildActivityFlowController
import eu.soldebex.android.app.activities.create.presentation.CreateChildActivityViewModel
import eu.soldebex.android.app.activities.create.presentation.CreateChildActivityViewModelFactory
import eu.soldebex.android.app.activities.mappers.ActivitiesViewModelMapper
import eu.soldebex.android.app.activities.mappers.ChildActivityReplyViewModelMapper
import eu.soldebex.android.app.activities.reply.presentation.ReplyToActivityViewModel
import eu.soldebex.android.app.activities.reply.presentation.ReplyToActivityViewModelFactory
import eu.soldebex.android.app.activities.reply.presentation.details.ActivityReplyDetailsViewModel
import eu.soldebex.android.app.activities.view.details.flow.ViewActivityDetailsFlow
import eu.soldebex.android.app.activities.view.list.flow.ViewActivitiesListFlow
import eu.soldebex.android.app.activities.view.list.flow.ViewActivitiesListFlowController
import eu.soldebex.android.app.activities.view.list.presentation.ActivitiesListViewModel
import eu.soldebex.android.app.activities.view.list.presentation.ActivitiesListViewModelFactory
import eu.soldebex.android.app.activities.view.details.flow.ViewActivityDetailsFlowController
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsViewModel
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsViewModelFactory
import eu.soldebex.android.app.activities.view.replies.flow.ViewChildActivityDetailsFlow
import eu.soldebex.android.app.activities.view.replies.flow.ViewChildActivityDetailsFlowController
import eu.soldebex.android.app.activities.view.replies.presentation.ViewChildActivityRepliesViewModel
import eu.soldebex.android.app.activities.view.replies.presentation.ViewChildActivityRepliesViewModelFactory
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.data.activities.ActivitiesRemoteDataSource
import eu.soldebex.data.activities.mappers.ActivitiesItemRemoteModelMapper
import eu.soldebex.data.activities.mappers.AddActivityReplyCommentRequestRemoteModelMapper
import eu.soldebex.data.activities.mappers.AddActivityReplyRequestRemoteModelMapper
import eu.soldebex.data.activities.mappers.ChildActivityReplyResponseMapper
import eu.soldebex.data.activities.mappers.CreateChildActivityRequestRemoteModelMapper
import eu.soldebex.data.activities.mappers.RepliedByRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.ContactRoleRemoteMapper
import eu.soldebex.data.children.contacts.mappers.RelationRemoteModelMapper
import eu.soldebex.data.children.details.ChildInstitutionsRemoteModelMapper
import eu.soldebex.data.children.details.ChildRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.groups.GroupRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRoleRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.CommentRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.LinkPreviewRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Child activities (e-learning): the data source, the activities state bus, the workers' use cases
 * and the screens' flows and view models.
 */
val activitiesModule = Kodein.Module(name = "activitiesModule") {
    // Publisher and observable are one object, so what one screen publishes reaches every observer
    // of IActivitiesStateObservable.
    bind<IActivitiesStatePublisher>() with instance(ActivitiesStateManager)
    bind<IActivitiesStateObservable>() with instance(ActivitiesStateManager)

    // Built once per container; the mapper objects below are shared between the nested mappers
    // rather than made once per use.
    bind<ActivitiesDataSource>() with singleton {
        // One media mapper and one class mapper serve every nested mapper below that takes them.
        val mediaMapper = MediaRemoteModelMapper()
        val classMapper = ClassRemoteModelMapper()
        val linkPreviewMapper = LinkPreviewRemoteModelMapper()
        // Shared by the activity mapper, the comment author's user mapper and the data source
        // itself.
        val childMapper = ChildModelRemoteModelMapper(classMapper, instance())
        // Passed both to the data source and into the reply response mapper.
        val activityMapper = ActivitiesItemRemoteModelMapper(
            mediaMapper, linkPreviewMapper, AuthorRemoteModelMapper(classMapper, AuthorRoleRemoteModelMapper()),
            RecipientRemoteModelMapper(), childMapper, instance()
        )
        // Used only by the user mapper inside the comment mapper; the currency mapper is fetched
        // by its full generic type.
        val institutionMapper = InstitutionModelRemoteModelMapper(
            InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
            CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
            instance<UniModelMapper<CurrencyRemote, Currency>>()
        )
        // Arguments are positional and must follow the ActivitiesRemoteDataSource constructor
        // order; each bare instance() is resolved by that parameter's type.
        ActivitiesRemoteDataSource(
            instance(),
            activityMapper,
            CreateChildActivityRequestRemoteModelMapper(mediaMapper, instance()),
            MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
            ChildActivityReplyResponseMapper(
                mediaMapper, linkPreviewMapper,
                ChildRemoteModelMapper(classMapper, GroupRemoteModelMapper(), ContactRoleRemoteMapper(PermissionRemoteModelMapper()), ChildInstitutionsRemoteModelMapper(), instance()),
                RepliedByRemoteModelMapper(RelationRemoteModelMapper()),
                activityMapper
            ),
            AddActivityReplyRequestRemoteModelMapper(mediaMapper),
            AddActivityReplyCommentRequestRemoteModelMapper(mediaMapper),
            CommentRemoteModelMapper(
                UserModelRemoteModelMapper(RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper), classMapper, childMapper, institutionMapper),
                mediaMapper
            ),
            childMapper
        )
    }

    // The tag lets the CreateChildActivityViewModel binding below ask for
    // instance("createChildActivity"); as a provider it yields a new use case on each lookup.
    bind<BaseSingleUseCase<BaseResult, CreateChildActivityParams>>("createChildActivity") with provider {
        CreateChildActivity(instance(), instance(), instance(), instance(), instance())
    }
    // Looked up by tag in the ReplyToActivityViewModel binding below.
    bind<BaseSingleUseCase<BaseResult, AddChildActivityReplyParams>>("addChildActivityReply") with provider {
        AddEditChildActivityReply(instance(), instance(), instance(), instance())
    }
    // The recipient mapper is built here with the NORMAL type instead of being taken from the
    // container; the other four arguments come from it.
    bind<ActivitiesViewModelMapper>() with provider {
        ActivitiesViewModelMapper(
            instance(), instance(), RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            instance(), instance()
        )
    }
    // Takes the ActivitiesViewModelMapper from the provider above, named by type.
    bind<ChildActivityReplyViewModelMapper>() with provider {
        ChildActivityReplyViewModelMapper(instance(), instance(), instance<ActivitiesViewModelMapper>())
    }

    // Each flow controller is made for, and holds, the BaseActivity it is resolved with.
    bind<CreateChildActivityFlow>() with factory { activity: BaseActivity -> CreateChildActivityFlowController(activity) }
    bind<ViewActivityDetailsFlow>() with factory { activity: BaseActivity -> ViewActivityDetailsFlowController(activity) }
    bind<ViewChildActivityDetailsFlow>() with factory { activity: BaseActivity -> ViewChildActivityDetailsFlowController(activity) }
    bind<ViewActivitiesListFlow>() with factory { activity: BaseActivity -> ViewActivitiesListFlowController(activity) }

    // The factory and its arguments, including the new use case objects, are built on every
    // lookup, but they are used only when the fragment does not hold an ActivitiesListViewModel
    // yet.
    bind<ActivitiesListViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ActivitiesListViewModelFactory(
            instance(), instance(), instance(), instance(), instance(),
            LoadActivities(instance(), instance(), instance(), instance()),
            instance<ActivitiesViewModelMapper>(),
            DeleteActivity(instance(), instance(), instance(), instance())
        ))
    }

    // The three upload use cases come from tags bound elsewhere; the last tag picks the
    // createChildActivity binding above.
    bind<CreateChildActivityViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(CreateChildActivityViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance("createChildActivity")
        ))
    }
    // The fourth tag picks the addChildActivityReply binding above.
    bind<ReplyToActivityViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ReplyToActivityViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance("addChildActivityReply"), instance()
        ))
    }
    // Uses the view model's nested Factory class, with a LoadActivityChildren built here.
    bind<ActivityChildrenViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ActivityChildrenViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadActivityChildren(instance(), instance(), instance(), instance()),
            instance()
        ))
    }
    // Makes its own DeleteActivity, separate from the one given to the list screen.
    bind<ViewActivityDetailsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ViewActivityDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadChildActivityDetails(instance(), instance(), instance(), instance()),
            instance<ActivitiesViewModelMapper>(),
            DeleteActivity(instance(), instance(), instance(), instance()),
            instance(), instance()
        ))
    }
    // Gets the reply mapper from its binding above and builds its own delete and mark-as-done use
    // cases.
    bind<ViewChildActivityRepliesViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ViewChildActivityRepliesViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadChildActivityReplies(instance(), instance(), instance(), instance()),
            instance<ChildActivityReplyViewModelMapper>(),
            instance(),
            DeleteChildActivityReply(instance(), instance(), instance(), instance()),
            MarkActivityReplyAsDone(instance(), instance(), instance(), instance())
        ))
    }
    // Each bare instance() resolves by the type of its constructor position, so two parameters of
    // the same type would receive the same binding.
    bind<ActivityReplyDetailsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ActivityReplyDetailsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadActivityReplyComments(instance(), instance(), instance(), instance()),
            instance(), instance(), instance(),
            AddActivityReplyComment(instance(), instance(), instance(), instance(), instance()),
            DeleteChildActivityReplyComment(instance(), instance(), instance(), instance()),
            LoadChildActivityReplyDetails(instance(), instance(), instance(), instance()),
            instance<ChildActivityReplyViewModelMapper>(),
            MarkActivityReplyAsDone(instance(), instance(), instance(), instance()),
            instance()
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
