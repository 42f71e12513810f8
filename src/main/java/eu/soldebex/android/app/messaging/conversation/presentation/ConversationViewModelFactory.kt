/*
 * Builds ConversationViewModel for a ViewModelProvider from the dependencies held in its
 * constructor. These are session, permission and string helpers, use cases for loading messages
 * and details, sending, marking as seen and uploading photos, videos and documents, two mappers, a
 * date formatter, a real-time manager, and a publisher and observable for the messaging flow.
 * create checks the requested class, then forwards every held value into the view model's
 * constructor.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Message
import com.soldebex.domain.messaging.LoadConversationDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.MessageRemote

/**
 * Holds each dependency only to pass it on; the factory keeps no other state, so one instance can
 * create many view models.
 */
class ConversationViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadConversationMessages: SingleUseCase<ConversationMessagesData>,
        private val dateFromtter: DateFormatter,
        private val loadConversationDetails: BaseSingleUseCase<ConversationDetails, LoadConversationDetailsParams>,
        private val sendMessage: SingleUseCase<Message>,
        private val messageModelMapper: ModelMapper<MessageRemote, Message>,
        private val ablyRealTimeManager: IRealTimeManager,
        private val markConversationAsSeen: SingleUseCase<BaseResult>,
        private val messagingTabletFlowPublisher : IMessagingPublisher,
        private val messagingTabletFlowObservable : IMessagingObservable,
        private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>,
        private val uploadPhoto: ObservableUseCase<UploadInfo>,
        private val uploadVideo: ObservableUseCase<UploadInfo>,
        private val uploadDocument: ObservableUseCase<UploadInfo>
) : ViewModelProvider.Factory {

    /**
     * Creates a [ConversationViewModel]; any other [modelClass] is rejected.
     *
     * @param modelClass the base Class of the ViewModel the caller requests.
     * @return the new ConversationViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom asks whether the requested class can hold a ConversationViewModel:
        // requesting ViewModel::class.java passes, while an unrelated ViewModel subclass fails.
        if (!modelClass.isAssignableFrom(ConversationViewModel::class.java))
        {
            throw IllegalArgumentException("Unknown view model class")
        }
        // Arguments are positional, and their order differs from this class's constructor: the
        // three upload use cases come right after stringProvider. Any change to
        // ConversationViewModel's parameters must be mirrored here in the same order. The three
        // uploads share one type, so swapping them would still compile. The cast to T is unchecked
        // but holds after the check above.
        return ConversationViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                uploadPhoto,
                uploadVideo,
                uploadDocument,
                loadConversationMessages,
                dateFromtter,
                loadConversationDetails,
                sendMessage,
                messageModelMapper,
                ablyRealTimeManager,
                markConversationAsSeen,
                messagingTabletFlowPublisher,
                messagingTabletFlowObservable,
                mediaViewMapper
        ) as T
    }
}
