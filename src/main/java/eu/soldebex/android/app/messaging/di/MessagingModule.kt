/*
 * Wires messaging for Kodein. Shared pieces are bound once: a single state manager serves as both
 * the observable and the publisher side, and the message mapper and the messaging repository are
 * singletons. Flows are factories keyed on the activity. Each view model binding is a factory
 * keyed on its owner, which builds that view model's use cases and mappers and hands them to
 * ViewModelProvider. An owner therefore gets the same view model on later lookups, and the freshly
 * built dependencies are used only when the view model is first created.
 */
package eu.soldebex.android.app.messaging.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ConversationMonthlyMediaDocs
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.messaging.AddGroupParticipants
import com.soldebex.domain.messaging.ArchiveConversation
import com.soldebex.domain.messaging.CanSendMessage
import com.soldebex.domain.messaging.ChangeConversationMuteState
import com.soldebex.domain.messaging.DeleteConversation
import com.soldebex.domain.messaging.DeleteGroupConversation
import com.soldebex.domain.messaging.DeleteMessage
import com.soldebex.domain.messaging.ExitConversation
import com.soldebex.domain.messaging.LoadConversationDetails
import com.soldebex.domain.messaging.LoadConversationFullDetails
import com.soldebex.domain.messaging.LoadConversationMediaDocs
import com.soldebex.domain.messaging.LoadConversationMessages
import com.soldebex.domain.messaging.LoadConversations
import com.soldebex.domain.messaging.LoadMessagingRecipients
import com.soldebex.domain.messaging.LoadUnreadMessagesCount
import com.soldebex.domain.messaging.MarkConversationAsSeen
import com.soldebex.domain.messaging.MarkUserConversationsAsDelivered
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.NewMessage
import com.soldebex.domain.messaging.RemoveGroupParticipant
import com.soldebex.domain.messaging.SendMessage
import com.soldebex.domain.messaging.ToggleGroupAdmin
import com.soldebex.domain.messaging.UnArchiveConversation
import com.soldebex.domain.messaging.UpdateConversationData
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.usecases.LoadAddParticipantsTabsUseCase
import com.soldebex.domain.messaging.new_message.usecases.LoadMessagingChannelsRecipientsV2UseCase
import com.soldebex.domain.messaging.new_message.usecases.LoadMessagingChildrenRecipientsV2UseCase
import com.soldebex.domain.messaging.new_message.usecases.LoadMessagingStaffRecipientsV2UseCase
import com.soldebex.domain.messaging.new_message.usecases.LoadNewMessageTabsUseCase
import com.soldebex.domain.user.CallRefreshUser

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.entities.ConversationMonthlyMediaDocsView
import eu.soldebex.android.app.messaging.conversation.flow.ConversationFlow
import eu.soldebex.android.app.messaging.conversation.flow.ConversationFlowController
import eu.soldebex.android.app.messaging.conversation.presentation.ConversationViewModel
import eu.soldebex.android.app.messaging.conversation.presentation.ConversationViewModelFactory
import eu.soldebex.android.app.messaging.delete.presentation.MessageOptionsViewModel
import eu.soldebex.android.app.messaging.delete.presentation.MessageOptionsViewModelFactory
import eu.soldebex.android.app.messaging.groupinfo.AddGroupParticipantViewModel
import eu.soldebex.android.app.messaging.groupinfo.AddParticipantViewModel
import eu.soldebex.android.app.messaging.groupinfo.ContactInfoViewModel
import eu.soldebex.android.app.messaging.groupinfo.ConversationMediaViewModel
import eu.soldebex.android.app.messaging.groupinfo.ConversationMonthlyMediaDocsViewMapper
import eu.soldebex.android.app.messaging.groupinfo.GroupInfoViewModel
import eu.soldebex.android.app.messaging.groupinfo.GroupInfoViewModelFactory
import eu.soldebex.android.app.messaging.groupinfo.SearchConversationParticipantsViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.messaging.list.flow.MessagingFlow
import eu.soldebex.android.app.messaging.list.flow.MessagingFlowController
import eu.soldebex.android.app.messaging.list.flow.MessagingStateManager
import eu.soldebex.android.app.messaging.list.presentation.MessagesListViewModel
import eu.soldebex.android.app.messaging.list.presentation.MessagesListViewModelFactory
import eu.soldebex.android.app.messaging.navigation.presentation.MessagesActionViewModel
import eu.soldebex.android.app.messaging.navigation.presentation.MessagesActionViewModelFactory
import eu.soldebex.android.app.messaging.new_message.channels.NewMessageChannelsViewModel
import eu.soldebex.android.app.messaging.new_message.children.NewMessageChildrenViewModel
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.CreateNewMessageViewModel
import eu.soldebex.android.app.messaging.new_message.mappers.MessagingChannelRecipientModelViewMapper
import eu.soldebex.android.app.messaging.new_message.mappers.MessagingClassRecipientModelViewMapper
import eu.soldebex.android.app.messaging.new_message.mappers.MessagingRecipientModelMapper
import eu.soldebex.android.app.messaging.new_message.mappers.MessagingStaffRecipientModelViewMapper
import eu.soldebex.android.app.messaging.new_message.mappers.SelectedRecipientModelMapper
import eu.soldebex.android.app.messaging.new_message.presentation.NewMessageViewModel
import eu.soldebex.android.app.messaging.new_message.staff.NewMessageStaffViewModel
import eu.soldebex.android.app.messaging.send.flow.SendNewMessageFlow
import eu.soldebex.android.app.messaging.send.flow.SendNewMessageFlowController
import eu.soldebex.android.app.messaging.send.presentation.SendNewMessageViewModel
import eu.soldebex.android.app.messaging.sendmessagedialog.SendMessageViewModel
import eu.soldebex.android.app.messaging.sendmessagedialog.SendMessageViewModelFactory

import eu.soldebex.data.children.contacts.mappers.ContactChildRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.RelationRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.messaging.MessagingLocalDataSource
import eu.soldebex.data.messaging.MessagingRemoteDataSource
import eu.soldebex.data.messaging.MessagingRepository
import eu.soldebex.data.messaging.mappers.ConversationDetailsMapper
import eu.soldebex.data.messaging.mappers.ConversationMediaDocsRemoteModelMapper
import eu.soldebex.data.messaging.mappers.ConversationMessagesDataRemoteModelMapper
import eu.soldebex.data.messaging.mappers.ConversationMessagesRemoteResponseModelMapper
import eu.soldebex.data.messaging.mappers.ConversationRemoteModelMapper
import eu.soldebex.data.messaging.mappers.ConversationUserRemoteModelMapper
import eu.soldebex.data.messaging.mappers.ConversationsListRemoteModelMapper
import eu.soldebex.data.messaging.mappers.MessagePackageRemoteModelMapper
import eu.soldebex.data.messaging.mappers.MessageRemoteModelMapper
import eu.soldebex.data.messaging.mappers.MessagingRecipientsRemoteModelMapper
import eu.soldebex.data.messaging.mappers.NewMessageRequestRemoteModelMapper
import eu.soldebex.data.messaging.new_message.mappers.MessagingChannelRecipientModelRemoteMapper
import eu.soldebex.data.messaging.new_message.mappers.MessagingChildRecipientModelRemoteMapper
import eu.soldebex.data.messaging.new_message.mappers.MessagingChildrenRecipientModelRemoteMapper
import eu.soldebex.data.messaging.new_message.mappers.MessagingClassRecipientModelRemoteMapper
import eu.soldebex.data.messaging.new_message.mappers.MessagingStaffRecipientModelRemoteMapper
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
 * The messaging screens (conversations list, conversation, group and contact info, new message)
 * with their data source and the bus they tell each other about changes on. Use cases are made
 * per view model; the upload use cases and the media and monthly media view mappers come from
 * the modules that own them.
 */
val messagingModule = Kodein.Module(name = "messagingModule") {
    // The same MessagingStateManager object is bound under both interfaces, so whatever a
    // publisher posts, such as SendMessageWorker's upload results, reaches the observers of
    // IMessagingObservable.
    bind<IMessagingObservable>() with instance(MessagingStateManager)
    bind<IMessagingPublisher>() with instance(MessagingStateManager)

    // One message mapper is shared by the data source below and by any other lookup of this mapper
    // type; its first argument is resolved from the container.
    bind<ModelMapper<MessageRemote, Message>>() with singleton {
        MessageRemoteModelMapper(instance(), MediaRemoteModelMapper())
    }
    // Built once, on first lookup; every later request for MessagingDataSource, including
    // SendMessageWorker's, receives this same repository and the mappers created inside it.
    bind<MessagingDataSource>() with singleton {
        // Looked up from the container, so the data source uses the singleton bound just above
        // rather than a second mapper.
        val messageMapper = instance<ModelMapper<MessageRemote, Message>>()
        // The conversation mapper is used both directly and inside the conversations list mapper,
        // and it wraps the shared message mapper.
        val conversationMapper = ConversationRemoteModelMapper(instance(), RecipientRemoteModelMapper(), messageMapper)
        // One class mapper feeds the recipients mapper, its role mapper and its contact child
        // mapper.
        val classMapper = ClassRemoteModelMapper()
        // The arguments are positional, so each must stay in its slot in
        // MessagingRemoteDataSource's constructor; the first one is resolved from the container.
        val remote = MessagingRemoteDataSource(
            instance(),
            ConversationsListRemoteModelMapper(conversationMapper),
            conversationMapper,
            MessagingRecipientsRemoteModelMapper(
                classMapper,
                RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
                RelationRemoteModelMapper(),
                ContactChildRemoteModelMapper(classMapper, RelationRemoteModelMapper())
            ),
            MessagingChannelRecipientModelRemoteMapper(),
            MessagingStaffRecipientModelRemoteMapper(MessagingClassRecipientModelRemoteMapper()),
            MessagingChildrenRecipientModelRemoteMapper(MessagingClassRecipientModelRemoteMapper(), MessagingChildRecipientModelRemoteMapper()),
            NewMessageRequestRemoteModelMapper(),
            ConversationMessagesRemoteResponseModelMapper(ConversationMessagesDataRemoteModelMapper(MessagePackageRemoteModelMapper(messageMapper))),
            ConversationDetailsMapper(ConversationUserRemoteModelMapper(), MediaRemoteModelMapper()),
            messageMapper,
            MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
            ConversationMediaDocsRemoteModelMapper(MediaRemoteModelMapper())
        )
        // The repository joins the remote source with a new local source built here.
        MessagingRepository(remote, MessagingLocalDataSource())
    }

    // Each lookup builds a new controller around the activity passed in, and the controller keeps
    // that activity for navigation.
    bind<MessagingFlow>() with factory { activity: BaseActivity -> MessagingFlowController(activity) }
    // Gives the conversation screen its navigation, keyed on the hosting activity like the other
    // flows.
    bind<ConversationFlow>() with factory { activity: BaseActivity -> ConversationFlowController(activity) }
    // The new message flow follows the same pattern: a controller per lookup around the given
    // activity.
    bind<SendNewMessageFlow>() with factory { activity: BaseActivity -> SendNewMessageFlowController(activity) }

    // Keyed on the activity rather than a fragment, so every lookup from the same activity gets
    // one shared view model while that activity lives.
    bind<MessagesActionViewModel>() with factory { activity: BaseActivity ->
        val factory = MessagesActionViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadUnreadMessagesCount(instance(), instance(), instance(), instance()),
            instance(), instance(),
            MarkUserConversationsAsDelivered(instance(), instance(), instance())
        )
        // ViewModelProvider calls the factory only when the activity's store has no
        // MessagesActionViewModel yet; otherwise the use cases built above go unused.
        ViewModelProvider(activity, factory).get(MessagesActionViewModel::class.java)
    }
    // Scoped to the fragment passed in; the use cases are built on each lookup but reach only a
    // newly created view model.
    bind<MessagesListViewModel>() with factory { fragment: Fragment ->
        val factory = MessagesListViewModelFactory(
            instance(), instance(), instance(), instance(), instance(),
            LoadConversations(instance(), instance(), instance(), instance()),
            CanSendMessage(instance(), instance(), instance(), instance(), instance("checkInstituteSettingsEnabledUseCase")),
            ChangeConversationMuteState(instance(), instance(), instance()),
            ArchiveConversation(instance(), instance(), instance()),
            UnArchiveConversation(instance(), instance(), instance()),
            DeleteConversation(instance(), instance(), instance()),
            DeleteGroupConversation(instance(), instance(), instance()),
            instance(), instance(),
            LoadConversationFullDetails(instance(), instance(), instance(), instance())
        )
        // Returns the view model already stored for this fragment when there is one, for example
        // after a configuration change, so its state survives.
        ViewModelProvider(fragment, factory).get(MessagesListViewModel::class.java)
    }
    // The upload use cases are resolved by tag and passed in photo, video, document order, which
    // the factory's constructor must match.
    bind<ConversationViewModel>() with factory { fragment: Fragment ->
        val factory = ConversationViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadConversationMessages(instance(), instance(), instance(), instance()),
            instance(),
            LoadConversationDetails(instance(), instance(), instance(), instance()),
            SendMessage(instance(), instance(), instance()),
            instance(), instance(),
            MarkConversationAsSeen(instance(), instance(), instance()),
            instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        )
        // The conversation view model lives in the fragment's store, so a recreated fragment view
        // gets the same conversation state back.
        ViewModelProvider(fragment, factory).get(ConversationViewModel::class.java)
    }
    // Only DeleteMessage is built here; the factory's other arguments come from the container.
    bind<MessageOptionsViewModel>() with factory { fragment: Fragment ->
        val factory = MessageOptionsViewModelFactory(
            instance(), instance(), instance(), instance(), DeleteMessage(instance(), instance(), instance())
        )
        ViewModelProvider(fragment, factory).get(MessageOptionsViewModel::class.java)
    }
    // The factory takes its many arguments positionally, so adding or reordering one means
    // changing this call and the factory's constructor together.
    bind<GroupInfoViewModel>() with factory { fragment: Fragment ->
        val factory = GroupInfoViewModelFactory(
            instance(), instance(), instance(), instance(),
            UpdateConversationData(instance(), instance(), instance(), instance()),
            LoadConversationDetails(instance(), instance(), instance(), instance()),
            ChangeConversationMuteState(instance(), instance(), instance()),
            ExitConversation(instance(), instance(), instance()),
            ToggleGroupAdmin(instance(), instance(), instance(), instance()),
            RemoveGroupParticipant(instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"), instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            ArchiveConversation(instance(), instance(), instance()),
            UnArchiveConversation(instance(), instance(), instance()),
            instance(), instance(), instance(),
            DeleteGroupConversation(instance(), instance(), instance())
        )
        // Keyed by class, so there is one GroupInfoViewModel per fragment.
        ViewModelProvider(fragment, factory).get(GroupInfoViewModel::class.java)
    }
    // Built through the viewModel helper at the end of this file, which wraps the constructor call
    // in an inline factory instead of a dedicated factory class.
    bind<ContactInfoViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            ContactInfoViewModel(
                instance(), instance(), instance(), instance(),
                LoadConversationDetails(instance(), instance(), instance(), instance()),
                ChangeConversationMuteState(instance(), instance(), instance()),
                ArchiveConversation(instance(), instance(), instance()),
                UnArchiveConversation(instance(), instance(), instance()),
                DeleteConversation(instance(), instance(), instance()),
                instance(), instance()
            )
        }
    }
    // A provider creates a new mapper on every lookup, unlike the singletons above, and it takes
    // one dependency from the container.
    bind<UniModelMapper<in ConversationMonthlyMediaDocs, out ConversationMonthlyMediaDocsView>>() with provider { ConversationMonthlyMediaDocsViewMapper(instance()) }
    // Uses the Factory nested in the view model class; the last argument is resolved from the
    // container, like the first four.
    bind<ConversationMediaViewModel>() with factory { fragment: Fragment ->
        val factory = ConversationMediaViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadConversationMediaDocs(instance(), instance(), instance(), instance()),
            instance()
        )
        ViewModelProvider(fragment, factory).get(ConversationMediaViewModel::class.java)
    }
    // ToggleGroupAdmin and RemoveGroupParticipant are built separately here, so this view model
    // shares no use case instances with GroupInfoViewModel.
    bind<SearchConversationParticipantsViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            // This constructor call runs lazily, inside the helper's factory.
            SearchConversationParticipantsViewModel(
                instance(), instance(), instance(), instance(),
                ToggleGroupAdmin(instance(), instance(), instance(), instance()),
                RemoveGroupParticipant(instance(), instance(), instance(), instance()),
                instance()
            )
        }
    }
    // The selected recipient mapper is built directly here; the remaining arguments are resolved
    // from the container.
    bind<AddParticipantViewModel>() with factory { fragment: Fragment ->
        val factory = AddParticipantViewModel.Factory(
            instance(), instance(), instance(), instance(),
            AddGroupParticipants(instance(), instance(), instance(), instance()),
            SelectedRecipientModelMapper(), instance(), instance()
        )
        ViewModelProvider(fragment, factory).get(AddParticipantViewModel::class.java)
    }
    // The tabs use case also depends on the tagged institute settings check.
    bind<AddGroupParticipantViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            // Constructed only when the fragment has no AddGroupParticipantViewModel yet, because
            // the helper's factory runs only then.
            AddGroupParticipantViewModel(
                instance(), instance(), instance(), instance(),
                LoadAddParticipantsTabsUseCase(instance(), instance(), instance(), instance("checkInstituteSettingsEnabledUseCase")),
                MessagingRecipientModelMapper()
            )
        }
    }
    // instance<CallRefreshUser>() names its type explicitly, so the binding looked up is
    // CallRefreshUser's rather than one inferred from the parameter.
    bind<NewMessageViewModel>() with factory { fragment: Fragment ->
        val factory = NewMessageViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadNewMessageTabsUseCase(instance(), instance(), instance(), instance("checkInstituteSettingsEnabledUseCase")),
            MessagingRecipientModelMapper(),
            instance<CallRefreshUser>(),
            instance()
        )
        ViewModelProvider(fragment, factory).get(NewMessageViewModel::class.java)
    }
    // Channel recipients are loaded by the V2 use case and mapped with a mapper made here.
    bind<NewMessageChannelsViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            NewMessageChannelsViewModel(
                instance(), instance(), instance(), instance(),
                LoadMessagingChannelsRecipientsV2UseCase(instance(), instance(), instance(), instance()),
                MessagingChannelRecipientModelViewMapper(),
                instance()
            )
        }
    }
    // Same shape as the channels binding, with staff recipients and a staff mapper, but built
    // through the view model's nested Factory.
    bind<NewMessageStaffViewModel>() with factory { fragment: Fragment ->
        val factory = NewMessageStaffViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadMessagingStaffRecipientsV2UseCase(instance(), instance(), instance(), instance()),
            MessagingStaffRecipientModelViewMapper(),
            instance()
        )
        ViewModelProvider(fragment, factory).get(NewMessageStaffViewModel::class.java)
    }
    bind<NewMessageChildrenViewModel>() with factory { fragment: Fragment ->
        // The children use case is typed on its own params class, which the view model passes.
        @Suppress("UNCHECKED_CAST")
        val loadChildren = LoadMessagingChildrenRecipientsV2UseCase(instance(), instance(), instance(), instance())
                as BaseSingleUseCase<PagedList<MessagingClassRecipientModel>, Params>
        // The cast use case is passed in together with a new class recipient view mapper.
        val factory = NewMessageChildrenViewModel.Factory(
            instance(), instance(), instance(), instance(),
            loadChildren, MessagingClassRecipientModelViewMapper(), instance()
        )
        // Stored under NewMessageChildrenViewModel's class, one per fragment.
        ViewModelProvider(fragment, factory).get(NewMessageChildrenViewModel::class.java)
    }
    // Takes the three tagged upload use cases in photo, video, document order, plus a NewMessage
    // use case built here.
    bind<CreateNewMessageViewModel>() with factory { fragment: Fragment ->
        val factory = CreateNewMessageViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            SelectedRecipientModelMapper(),
            NewMessage(instance(), instance(), instance(), instance()),
            instance(), instance(), instance()
        )
        ViewModelProvider(fragment, factory).get(CreateNewMessageViewModel::class.java)
    }
    // Here the tagged settings check is passed to the factory directly, whereas the other bindings
    // feed it to a use case.
    bind<SendNewMessageViewModel>() with factory { fragment: Fragment ->
        val factory = SendNewMessageViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("checkInstituteSettingsEnabledUseCase"),
            LoadMessagingRecipients(instance(), instance(), instance(), instance()),
            NewMessage(instance(), instance(), instance(), instance()),
            instance(), instance()
        )
        ViewModelProvider(fragment, factory).get(SendNewMessageViewModel::class.java)
    }
    // The argument is declared as BaseDialogFragment, so only lookups that pass that type find
    // this binding, and the view model is scoped to the dialog.
    bind<SendMessageViewModel>() with factory { fragment: BaseDialogFragment ->
        val factory = SendMessageViewModelFactory(
            instance(), instance(), instance(), instance(), NewMessage(instance(), instance(), instance(), instance())
        )
        // Stored in the dialog's own view model store, so it ends with the dialog.
        ViewModelProvider(fragment, factory).get(SendMessageViewModel::class.java)
    }
}

/**
 * The owner's view model of type T, made by create the first time.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, crossinline create: () -> T): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        // The cast holds because get asks for T::class.java, so modelClass is always T's class;
        // create runs only when the owner's store has no T yet.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    }).get(T::class.java)
