/*
 * Backs the info screen of a one-to-one conversation. The caller sets conversationId, and then
 * start fetches the logged-in user and loads the conversation details. Those details are kept in
 * conversationDetails, and the contact, mute, archive and media values are posted to the LiveData
 * fields. Mute and archive read and flip that cached state, so they do nothing until the load has
 * succeeded; delete needs only conversationId. Each request shows the loader and hides it on both
 * success and failure, and failures go to notifyErrorObserver.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.messaging.LoadConversationDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The other person of a one-to-one conversation: name, role, picture and shared media, with mute,
 * archive and delete of the conversation.
 */
class ContactInfoViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadConversationDetails: BaseSingleUseCase<ConversationDetails, LoadConversationDetailsParams>,
    private val muteConversation: SingleUseCase<BaseResult>,
    private val archiveConversation: SingleUseCase<BaseResult>,
    private val unArchiveConversation: SingleUseCase<BaseResult>,
    private val deleteConversation: SingleUseCase<BaseResult>,
    private val messagingPublisher: IMessagingPublisher,
    private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Sent as a string in every request; if it is left at 0, the requests ask for conversation
     * "0".
     */
    var conversationId = 0
    /**
     * Null until the load succeeds. The mute and archive handlers change it in place, so later
     * toggles see the latest state.
     */
    private var conversationDetails: ConversationDetails? = null

    val contactNameLiveData = MutableLiveData<String>()
    val contactRoleLiveData = MutableLiveData<String>()
    val contactAvatarLiveData = MutableLiveData<String>()
    val updateConversationInfoMuteState = MutableLiveData<Boolean>()
    val updateConversationArchiveState = MutableLiveData<Boolean>()
    val archiveConversationItemLiveData = MutableLiveData<String>()
    /**
     * The first value is the media count reported by the details; the second is the mapped media
     * list.
     */
    val mediaInfoLiveData = MutableLiveData<Pair<Int, List<MediaModelView>>>()
    val conversationDeletedLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        // The user id is needed to tell the contact apart from the logged-in user among the
        // conversation's members.
        getLoggedInUser().subscribeSingle({ user -> loadConversationDetails(user.id) })
    }

    private fun loadConversationDetails(userId: String) {
        setLoadingVisible(true)
        subscribeSingle(loadConversationDetails.getSingle(LoadConversationDetailsParams(conversationId.toString())), { details ->
            setLoadingVisible(false)
            conversationDetails = details
            // The contact is the member who is not the logged-in user.
            details.users?.firstOrNull { it.id != userId }?.let { contact ->
                contactNameLiveData.postValue(contact.fullName)
                contactRoleLiveData.postValue(contact.textDisplay)
                contactAvatarLiveData.postValue(contact.avatar)
            }
            // Mute and archive state are posted even when no other member was found and the
            // contact fields were never posted.
            updateConversationInfoMuteState.postValue(details.isMute)
            updateConversationArchiveState.postValue(details.isArchived)
            mediaInfoLiveData.postValue(Pair(details.mediaCount, details.mediaList.mapToWith(mediaViewMapper)))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun muteStateTriggerBtnClicked() {
        val details = conversationDetails ?: return
        setLoadingVisible(true)
        // The request carries the new state it asks for. With isMute false it sends true, and only
        // after success does isMute flip to true and get posted; on failure nothing changes.
        subscribeSingle(muteConversation.getSingle(Params("conversation_id" to conversationId.toString(), "is_conversation_mute" to !details.isMute)), {
            setLoadingVisible(false)
            details.isMute = !details.isMute
            updateConversationInfoMuteState.postValue(details.isMute)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onArchiveClicked() {
        val details = conversationDetails ?: return
        setLoadingVisible(true)
        // The current state picks the request: an archived conversation is unarchived, and any
        // other is archived.
        val useCase = if (details.isArchived) unArchiveConversation else archiveConversation
        subscribeSingle(useCase.getSingle(Params("conversation_id" to conversationId.toString())), {
            setLoadingVisible(false)
            // Flipped only on success, so after a failed call the next click picks the same use
            // case again.
            details.isArchived = !details.isArchived
            archiveConversationItemLiveData.postValue(it.message)
            updateConversationArchiveState.postValue(details.isArchived)
            // Asks the conversation list to reload so that it shows the new archive state.
            messagingPublisher.notifyToRefreshConversationList(true)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onDeleteClicked() {
        setLoadingVisible(true)
        // Does not check conversationDetails, so it can run before the load finishes. On success
        // it posts the server message and asks the conversation list to reload.
        subscribeSingle(deleteConversation.getSingle(Params("conversation_id" to conversationId.toString())), {
            setLoadingVisible(false)
            conversationDeletedLiveData.postValue(it.message)
            messagingPublisher.notifyToRefreshConversationList(true)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
