/*
 * Wires the events feature into Kodein. It provides one shared event state object, lazily built
 * data sources, a delete use case made on every lookup, and flows and view models built for each
 * caller. Each view-model binding resolves its arguments from the container and then asks the
 * given activity or fragment for its view model, which the owner creates only on the first
 * request.
 */
package eu.soldebex.android.app.events.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.events.CreateEditEvent
import com.soldebex.domain.events.DeleteEvent
import com.soldebex.domain.events.EditReplyOnEvent
import com.soldebex.domain.events.EventStateManager
import com.soldebex.domain.events.EventsDataSource
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.IEventStatePublisher
import com.soldebex.domain.events.ReplyOnEvent
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.events.revamped.LoadEventAdminReplies
import com.soldebex.domain.events.revamped.LoadEventDetails
import com.soldebex.domain.events.revamped.ReplyEditOnEvent
import com.soldebex.domain.user.ConstructLogInToZoomLink
import eu.soldebex.android.app.children.model.mapper.MediaViewModelMapper
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.events.admin.mapper.ClassEventReplyViewMapper
import eu.soldebex.android.app.events.admin.mapper.ClassUserReplyViewMapper
import eu.soldebex.android.app.events.admin.replies.presentations.EventRepliesAdminViewModel
import eu.soldebex.android.app.events.admin.replies.presentations.EventRepliesAdminViewModelFactory
import eu.soldebex.android.app.events.create.edit.flow.CreateEditEventFlowController
import eu.soldebex.android.app.events.create.edit.presentation.CreateEditEventViewModel
import eu.soldebex.android.app.events.create.edit.presentation.CreateEditEventViewModelFactory
import eu.soldebex.android.app.events.delete.presentation.DeleteEventViewModel
import eu.soldebex.android.app.events.delete.presentation.DeleteEventViewModelFactory
import eu.soldebex.android.app.events.details.flow.EventsFlow
import eu.soldebex.android.app.events.details.flow.EventsFlowController
import eu.soldebex.android.app.events.details.user.replyevent.mapper.UserReplyViewModelMapper
import eu.soldebex.android.app.events.details.user.replyevent.presentation.ReplyToEventViewModel
import eu.soldebex.android.app.events.details.user.replyevent.presentation.ReplyToEventViewModelFactory
import eu.soldebex.android.app.events.revamp_details.baseDetails.EventRepliesViewModel
import eu.soldebex.android.app.events.revamp_details.baseDetails.EventRespondEditViewModel
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsViewModel
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsViewModelFactory
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.events.EventRealmDao
import eu.soldebex.data.events.EventsApi
import eu.soldebex.data.events.EventsLocalDataSource
import eu.soldebex.data.events.EventsRemoteDataSource
import eu.soldebex.data.events.EventsRepository
import eu.soldebex.data.events.mappers.AttendingChildrenRealmModelMapper
import eu.soldebex.data.events.mappers.AttendingChildrenRemoteModelMapper
import eu.soldebex.data.events.mappers.EventAdminRealmModelMapper
import eu.soldebex.data.events.mappers.EventAdminRemoteModelMapper
import eu.soldebex.data.events.mappers.EventRealmModelMapper
import eu.soldebex.data.events.mappers.EventReplyRemoteModelMapper
import eu.soldebex.data.events.mappers.EventReplySectionRemoteModelMapper
import eu.soldebex.data.events.mappers.EventUserRemoteModelMapper
import eu.soldebex.data.events.mappers.RecipientRealmModelMapper
import eu.soldebex.data.events.mappers.RemoteEventModelMapper
import eu.soldebex.data.events.mappers.UserReplyRequestModelMapper
import eu.soldebex.data.events.mappers.ZoomMeetingRemoteModelMapper
import eu.soldebex.data.events.revamped.mappers.AttendingUserModelMapper
import eu.soldebex.data.events.revamped.mappers.ClassEventReplyMapper
import eu.soldebex.data.events.revamped.mappers.CreateEditEventDetailsRequestViewMapper
import eu.soldebex.data.events.revamped.mappers.EventDetailsMapper
import eu.soldebex.data.events.revamped.mappers.EventReplyMapper
import eu.soldebex.data.events.revamped.mappers.EventReplyRequestMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import com.soldebex.domain.events.revamped.EventsDataSource as RevampedEventsDataSource
import eu.soldebex.data.events.revamped.EventsApi as RevampedEventsApi
import eu.soldebex.data.events.revamped.EventsRemoteDataSource as RevampedEventsRemoteDataSource

/**
 * Events: the event data sources, the event state bus, and the event screens' flows and view
 * models.
 */
val eventsModule = Kodein.Module(name = "eventsModule") {
    // Both interfaces resolve to the same EventStateManager object, so whatever is published
    // through IEventStatePublisher reaches subscribers of IEventStateObservable.
    bind<IEventStatePublisher>() with instance(EventStateManager)
    bind<IEventStateObservable>() with instance(EventStateManager)

    // singleton builds the repository on first lookup and reuses it afterwards; the repository
    // combines a remote source and its mappers with a Realm-backed local source.
    bind<EventsDataSource>() with singleton {
        EventsRepository(
            EventsRemoteDataSource(
                instance<EventsApi>(),
                RemoteEventModelMapper(RecipientRemoteModelMapper(), AttendingChildrenRemoteModelMapper(), ZoomMeetingRemoteModelMapper(), instance(), instance()),
                EventAdminRemoteModelMapper(RecipientRemoteModelMapper(), EventUserRemoteModelMapper(), EventReplySectionRemoteModelMapper(EventReplyRemoteModelMapper())),
                UserReplyRequestModelMapper(AttendingChildrenRemoteModelMapper()),
                CreateEditEventDetailsRequestViewMapper(instance(), MediaRemoteModelMapper()),
                instance()
            ),
            EventsLocalDataSource(
                EventRealmDao(EventRealmModelMapper(RecipientRealmModelMapper(), AttendingChildrenRealmModelMapper()), EventAdminRealmModelMapper())
            )
        )
    }
    // The revamped data source is a separate binding under an aliased type, with its own remote
    // source and its own mapper objects, none shared with the repository above.
    bind<RevampedEventsDataSource>() with singleton {
        RevampedEventsRemoteDataSource(
            instance<RevampedEventsApi>(),
            EventDetailsMapper(RecipientRemoteModelMapper(), EventReplyMapper(), MediaRemoteModelMapper(), instance(), instance(), instance(), ZoomMeetingRemoteModelMapper()),
            ClassEventReplyMapper(AttendingUserModelMapper())
        )
    }

    // provider builds a new DeleteEvent on every lookup; the tag is how the two view models below
    // that delete events find it.
    bind<BaseSingleUseCase<BaseResult, DeleteEventParams>>("deleteEventUseCase") with provider {
        DeleteEvent(instance(), instance(), instance(), instance())
    }

    // factory takes the activity and returns a new controller on every call, so nothing here
    // caches the flow.
    bind<EventsFlow>() with factory { activity: BaseActivity -> EventsFlowController(activity) }

    // Scoped to the fragment: a later lookup for the same fragment returns the stored view model,
    // and the factory built for that lookup goes unused.
    bind<EventDetailsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(EventDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadEventDetails(instance(), instance(), instance()),
            instance("deleteEventUseCase"),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            MediaViewModelMapper(),
            instance(), instance()
        ))
    }
    // Bound with a plain Fragment argument, so any fragment, not only a BaseFragment, can own this
    // view model.
    bind<EventRepliesViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(EventRepliesViewModel.EventRepliesViewModelFactory(instance(), instance(), instance(), instance(), instance()))
    }
    // ReplyEditOnEvent and EventReplyRequestMapper are built on every lookup, even when the stored
    // view model is returned instead.
    bind<EventRespondEditViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(EventRespondEditViewModel.EventRespondEditViewModelFactory(
            instance(), instance(), instance(), instance(),
            ReplyEditOnEvent(instance(), instance(), instance(), instance()),
            EventReplyRequestMapper(),
            instance(), instance()
        ))
    }
    // Scoped to the activity, so every lookup with the same activity returns the same instance;
    // the Application is requested by explicit type for the class reply mapper.
    bind<EventRepliesAdminViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(EventRepliesAdminViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadEventAdminReplies(instance(), instance(), instance()),
            ClassEventReplyViewMapper(ClassUserReplyViewMapper(), instance<Application>())
        ))
    }
    // Uses the same tagged delete binding as the details view model, and each lookup gets its own
    // DeleteEvent.
    bind<DeleteEventViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(DeleteEventViewModelFactory(instance(), instance(), instance(), instance(), instance("deleteEventUseCase")))
    }
    // UserReplyViewModelMapper needs no dependencies, so it is constructed directly.
    bind<ReplyToEventViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(ReplyToEventViewModelFactory(
            instance(), instance(), instance(), instance(),
            ReplyOnEvent(instance(), instance(), instance()),
            EditReplyOnEvent(instance(), instance(), instance()),
            UserReplyViewModelMapper()
        ))
    }
    // The flow controller is built from the fragment passed in, but only the factory of the first
    // lookup for that fragment is used, so the stored view model keeps the controller it was
    // created with. Tagged lookups such as "uploadPhotoUseCase" fail if no binding of that tag and
    // type exists in the container.
    bind<CreateEditEventViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(CreateEditEventViewModelFactory(
            instance(), instance(), instance(), instance(),
            CreateEditEvent(instance(), instance(), instance(), instance()),
            instance("callGetServerTime"),
            LoadEventDetails(instance(), instance(), instance()),
            instance("uploadPhotoUseCase"),
            instance(),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            CreateEditEventFlowController(fragment),
            instance("loadUserIntegrations"),
            ConstructLogInToZoomLink(instance(), instance(), instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
