/*
 * Builds GroupInfoViewModel instances for the ViewModelProvider. It holds every use case,
 * messaging stream and mapper that the view model needs and hands them over when the provider
 * asks. It keeps no other state, and each successful create call returns a new view model.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.messaging.LoadConversationDetailsParams
import com.soldebex.domain.messaging.RemoveGroupParticipantsParams
import com.soldebex.domain.messaging.ToggleGroupAdminParams
import com.soldebex.domain.messaging.UpdateGroupInfoDataParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * uploadCoverPhoto, uploadPhoto, uploadVideo and uploadDocument share one type, as do the five
 * SingleUseCase<BaseResult> parameters, so the compiler cannot tell a swapped pair apart and the
 * names are the only guide.
 */
class GroupInfoViewModelFactory(private val application: Application,
                                private val sessionManager: ISessionManager,
                                private val permissionsManager: IPermissionsManager,
                                private val stringProvider: IStringProvider,
                                private val updateConversationName: BaseSingleUseCase<BaseResult, UpdateGroupInfoDataParams>,
                                private val loadConversationDetails: BaseSingleUseCase<ConversationDetails, LoadConversationDetailsParams>,
                                private val muteConversation: SingleUseCase<BaseResult>,
                                private val exitConversation: SingleUseCase<BaseResult>,
                                private val toggleAdmin: BaseSingleUseCase<BaseResult, ToggleGroupAdminParams>,
                                private val removeFormGroup: BaseSingleUseCase<BaseResult, RemoveGroupParticipantsParams>,
                                private val uploadCoverPhoto: ObservableUseCase<UploadInfo>,
                                private val uploadPhoto: ObservableUseCase<UploadInfo>,
                                private val uploadVideo: ObservableUseCase<UploadInfo>,
                                private val uploadDocument: ObservableUseCase<UploadInfo>,
                                private val archiveConversation: SingleUseCase<BaseResult>,
                                private val unArchiveConversation: SingleUseCase<BaseResult>,
                                private val messagingPublisher: IMessagingPublisher,
                                private val messagingObservable: IMessagingObservable,
                                private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>,
                                private val deleteGroupConversation: SingleUseCase<BaseResult>)
    : ViewModelProvider.Factory {

    // Only requests for GroupInfoViewModel or a supertype of it are answered; the cast to T holds
    // because of that check.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GroupInfoViewModel::class.java)) {
            // Arguments go in by position and in a different order from the factory's own
            // parameters: archive, unarchive and delete come before the messaging pair and mapper,
            // and the photo, video and document uploaders come last. Any reordering has to keep
            // the view model's parameter order, and a mix-up between same-typed use cases would
            // still compile.
            @Suppress("UNCHECKED_CAST")
            return GroupInfoViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    updateConversationName,
                    loadConversationDetails,
                    muteConversation,
                    exitConversation,
                    toggleAdmin,
                    removeFormGroup,
                    uploadCoverPhoto,
                    archiveConversation,
                    unArchiveConversation,
                    deleteGroupConversation,
                    messagingPublisher,
                    messagingObservable,
                    mediaViewMapper,
                    uploadPhoto,
                    uploadVideo,
                    uploadDocument
            ) as T
        }
        // Any other class is rejected here, including subclasses of GroupInfoViewModel, since the
        // check needs modelClass to accept a GroupInfoViewModel.
        throw IllegalArgumentException("Unknown view model class")
    }
}
