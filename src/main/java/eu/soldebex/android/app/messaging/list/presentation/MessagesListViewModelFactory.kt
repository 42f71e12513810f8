/*
 * Builds MessagesListViewModel for a ViewModelProvider, handing the same dependencies given to the
 * factory to every instance it creates. The arguments are passed by position, so their order must
 * match the view model's constructor. Requests for unrelated classes end in
 * IllegalArgumentException. loadConversationDetails is typed with the v2 BaseSingleUseCase,
 * written fully qualified because a different BaseSingleUseCase is imported under the same simple
 * name.
 */
package eu.soldebex.android.app.messaging.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.ConversationsListResponse
import com.soldebex.domain.messaging.IMessagesStatePublisher
import com.soldebex.domain.messaging.LoadConvserationFullDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The suppression covers the "as T" cast, which holds because create returns only when the
 * requested class accepts a MessagesListViewModel.
 */
@Suppress("UNCHECKED_CAST")
class MessagesListViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val messageStatePublisher: IMessagesStatePublisher,
    private val loadConversations: BaseSingleUseCase<ConversationsListResponse>,
    private val checkCanSendMessage: SingleUseCase<Boolean>,
    private val muteConversation: SingleUseCase<BaseResult>,
    private val archiveConversation: SingleUseCase<BaseResult>,
    private val unArchiveConversation: SingleUseCase<BaseResult>,
    private val deleteConversation: SingleUseCase<BaseResult>,
    private val deleteGroupConversation: SingleUseCase<BaseResult>,
    private val messagingTabletObservable: IMessagingObservable,
    private var ablyRealtime: IRealTimeManager,
    private val loadConversationDetails: com.soldebex.domain.base.v2.BaseSingleUseCase<Conversation, LoadConvserationFullDetailsParams>
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for MessagesListViewModel itself and for any supertype such as
        // ViewModel, so those requests also get this class.
        if (modelClass.isAssignableFrom(MessagesListViewModel::class.java)) {
            // Each call constructs a fresh view model.
            return MessagesListViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                messageStatePublisher,
                loadConversations,
                checkCanSendMessage,
                muteConversation,
                archiveConversation,
                unArchiveConversation,
                deleteConversation,
                deleteGroupConversation,
                messagingTabletObservable,
                ablyRealtime,
                loadConversationDetails
            ) as T
        }
        // Reached for any class that MessagesListViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown view model class")
    }
}
