/*
 * Backs a group conversation's info screen. start registers two refresh listeners, then resolves
 * the current institute and logged-in user, and only then loads the conversation details.
 * onLoadConversationDetailsSuccess spreads those details across LiveData fields that the view
 * observes. Each user action calls one use case through subscribeSingle or subscribeObservable,
 * shows the loader while it runs, and on success either updates the cached conversationDetails in
 * place or reloads it. conversationId is converted to a string for every request, so assign it
 * before start; otherwise requests carry "0".
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationUser
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.messaging.LoadConversationDetailsParams
import com.soldebex.domain.messaging.RemoveGroupParticipantsParams
import com.soldebex.domain.messaging.ToggleGroupAdminParams
import com.soldebex.domain.messaging.UpdateGroupInfoDataParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.entities.BottomSheetOptionsModel
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Three of the upload use cases go to the base class for ordinary attachments. uploadGroupPhoto is
 * kept here and is used only for the group avatar.
 */
class GroupInfoViewModel constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private var updateConversationName: BaseSingleUseCase<BaseResult, UpdateGroupInfoDataParams>,
    private var loadConversationDetails: BaseSingleUseCase<ConversationDetails, LoadConversationDetailsParams>,
    private val muteConversation: SingleUseCase<BaseResult>,
    private val exitConversationUseCase: SingleUseCase<BaseResult>,
    private val toggleAdmin: BaseSingleUseCase<BaseResult, ToggleGroupAdminParams>,
    private val removeFormGroup: BaseSingleUseCase<BaseResult, RemoveGroupParticipantsParams>,
    private val uploadGroupPhoto: ObservableUseCase<UploadInfo>,
    private val archiveConversation: SingleUseCase<BaseResult>,
    private val unArchiveConversation: SingleUseCase<BaseResult>,
    private val deleteGroupConversation: SingleUseCase<BaseResult>,
    private val messagingPublisher: IMessagingPublisher,
    private val messagingObservable: IMessagingObservable,
    private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    uploadDocument: ObservableUseCase<UploadInfo>
) :
    AddAttachmentsBaseViewModel(
        application, sessionManager, permissionsManager,
        stringProvider, uploadPhoto, uploadVideo, uploadDocument
    ) {

    /**
     * Assigned only in onLoadConversationDetailsSuccess. muteStateTriggerBtnClicked,
     * onArchiveClicked, checkToEnableUpdateBtn and cancelEdit read it, so calling them before the
     * first successful load throws UninitializedPropertyAccessException.
     */
    lateinit var conversationDetails: ConversationDetails
    var conversationId = 0
    /**
     * Recomputed on every load from the current user's entry in the member list.
     */
    var isAdmin = false
    var photo: Uri? = null
    /**
     * photoEdited and uploadedPhotoUrl are set together when a photo upload succeeds, and
     * cancelEdit clears both. The URL is sent with the next name/description update.
     */
    private var photoEdited = false
    private var uploadedPhotoUrl: String? = null
    var instituteId = ""
    /**
     * Filled in by start before the first load; used to find this user's entry among the members.
     */
    var userId = ""
    /**
     * Holds only the two refresh subscriptions from start.
     */
    private val compositeDisposable = CompositeDisposable()


    val updateGroupInfoNameSuccess = MutableLiveData<String>()

    val loadGroupMemberDataSuccessObservable = MutableLiveData<List<ConversationUser>>()

    val groupNameLiveData = MutableLiveData<String>()

    val groupDescriptionLiveData = MutableLiveData<String>()

    val groupCreationDataLiveData = MutableLiveData<String>()

    val groupAvatarLiveData = MutableLiveData<String>()

    val updateGroupInfoMuteState = MutableLiveData<Boolean>()

    val updateGroupArchiveState = MutableLiveData<Boolean>()

    val archiveConversationItemLiveData = MutableLiveData<String>()

    val notifyUpdateEnabledLiveData = MutableLiveData<Boolean>()

    val notifyAddParticipantLiveData = MutableLiveData<Boolean>()

    val photoUploadLiveData = MutableLiveData<Boolean>()

    val canUpdateGroupInfo = MutableLiveData<Boolean>()

    val conversationExitedSuccessfullyLiveData = MutableLiveData<String>()

    /**
     * Carries only the confirmation text; exitGroup is what actually leaves the group.
     */
    val showExitGroupConformation = MutableLiveData<String>()

    var hideExitGroupAction = MutableLiveData<Boolean>()

    /**
     * Also receives an empty string whenever a participant-refresh event arrives, so observers of
     * this field refresh on either cause.
     */
    val toggleAdminLiveData = MutableLiveData<String>()

    val removeGroupParticipantLiveData = MutableLiveData<String>()

    /**
     * The options are paired with the user they were built for, so whatever is chosen can be
     * applied to that member.
     */
    val notifyOptionsListLiveData = MutableLiveData<Pair<List<BottomSheetOptionsModel>, ConversationUser>>()

    /**
     * Posted only by removeFromGroup, when the server answers with error code 420.
     */
    val unableToExitLiveData = MutableLiveData<String>()

    /**
     * First the total media count from the server, then the media list mapped to view models.
     */
    val mediaInfoLiveData = MutableLiveData<Pair<Int, List<MediaModelView>>>()

    val conversationDeletedLiveData = MutableLiveData<String>()

    /**
     * Posted only with false, after an update fails with a CustomException.
     */
    val disableEditMode = MutableLiveData<Boolean>()


    /**
     * Clearing first means a repeated start replaces the refresh subscriptions instead of adding a
     * second copy. The institute and user lookups are nested so that userId is set before the
     * first load computes isAdmin.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(messagingObservable.subscribeToRefreshParticipants {
            toggleAdminLiveData.postValue("")
        })
        compositeDisposable.add(messagingObservable.subscribeToRefreshGroupInfo {
            loadConversationDetails()
        })
        getCurrentInstitute { data ->
            instituteId = data.id
            // If the user lookup fails, the error goes to the error observer and details are never
            // loaded.
            getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = {
                userId = it.id
                loadConversationDetails()
            })
        }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }


    /**
     * Called from start, from the group-info refresh event, after a successful update, and after
     * several server-side errors, so the screen resyncs with the server. The loader is hidden on
     * both outcomes.
     */
    fun loadConversationDetails() {
        setLoadingVisible(true)
        subscribeSingle(
            loadConversationDetails.getSingle(
                LoadConversationDetailsParams(
                    conversationId.toString()
                )
            ),
            {
                setLoadingVisible(false)
                onLoadConversationDetailsSuccess(it)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * cancelEdit also calls this with the cached details, which reposts every field without a
     * network call.
     */
    private fun onLoadConversationDetailsSuccess(data: ConversationDetails) {
        conversationDetails = data
        // Example: if userId is "7" and the users include id "7" with isAdmin true, the result is
        // true. A missing match or null users gives null, which is not equal to true, so the
        // result is false.
        isAdmin = conversationDetails.users?.find { it.id == userId }?.isAdmin == true
        canUpdateGroupInfo.postValue(isAdmin)
        groupDescriptionLiveData.postValue(data.description)
        groupCreationDataLiveData.postValue(data.creationData)
        groupAvatarLiveData.postValue(data.avatar)
        notifyAddParticipantLiveData.postValue(isAdmin)
        if (data.name.isNotEmpty()) {
            groupNameLiveData.postValue(conversationDetails.name)
        } else {
            // Unnamed group: show the first names of up to three members
            conversationDetails.users?.let { users ->
                groupNameLiveData.postValue(users.take(3).map { user ->
                    user.fullName.split(
                        " "
                    ).first()
                }.toCommaSeparated())
            }
        }
        // A null member list is sent as an empty list.
        loadGroupMemberDataSuccessObservable.postValue(data.users ?: listOf())
        updateGroupInfoMuteState.postValue(data.isMute)
        updateGroupArchiveState.postValue(data.isArchived)
        mediaInfoLiveData.postValue(
            Pair(conversationDetails.mediaCount, conversationDetails.mediaList.mapToWith(mediaViewMapper))
        )
        // An exited user gets the exit action hidden.
        hideExitGroupAction.postValue(data.isExit)
    }

    /**
     * An empty name is dropped silently: no request is sent and no error is shown.
     */
    fun updateNameClicked(
        name: String,
        description: String
    ) {
        validateGroupName(name) {
            updateConversationData(name, description)
        }
    }

    /**
     * uploadedPhotoUrl is null unless a photo was uploaded after the last cancelEdit, which leaves
     * the server to decide how to treat a missing avatar.
     */
    private fun updateConversationData(
        name: String,
        description: String
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            updateConversationName.getSingle(
                UpdateGroupInfoDataParams(
                    conversationId.toString(),
                    name,
                    description,
                    uploadedPhotoUrl
                )
            ),
            {
                setLoadingVisible(false)
                // After a successful update, the server message is shown, details are reloaded so
                // the screen reflects the server's copy, and the conversation list is told to
                // refresh.
                updateGroupInfoNameSuccess.postValue(it.message)
                loadConversationDetails()
                messagingPublisher.notifyToRefreshConversationList(true)
            },
            {
                setLoadingVisible(false)
                // A CustomException shows the server's own message, reloads the details to undo
                // the local edits, and takes the screen out of edit mode. Other errors only show a
                // generic message.
                if (it is CustomException) {
                    notifyErrorObserver(it.message ?: "", 0)
                    loadConversationDetails()
                    disableEditMode.postValue(false)
                } else {
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            }
        )
    }

    /**
     * Only emptiness is checked; a name made of spaces passes.
     */
    private fun validateGroupName(
        name: String,
        onSuccess: () -> Unit
    ) {
        if (name.isEmpty()) {
            return
        }
        onSuccess()
    }

    /**
     * Sends the opposite of the cached mute flag. The cache is flipped only after success, so a
     * failure leaves the state unchanged. Example: isMute false sends true, and on success the
     * cache becomes true.
     */
    fun muteStateTriggerBtnClicked() {
        setLoadingVisible(true)
        subscribeSingle(
            muteConversation.getSingle(
                Params(
                    "conversation_id" to conversationId.toString(),
                    "is_conversation_mute" to !conversationDetails.isMute
                )
            ),
            {
                setLoadingVisible(false)
                conversationDetails.isMute = !conversationDetails.isMute
                updateGroupInfoMuteState.postValue(conversationDetails.isMute)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun exitGroupClicked() {
        showExitGroupConformation.postValue(getString(R.string.exit_group_confirmation))
    }

    /**
     * A CustomException with code 420 shows its message and reloads details. Any other
     * CustomException code only hides the loader.
     */
    fun exitGroup() {
        setLoadingVisible(true)
        subscribeSingle(
            exitConversationUseCase.getSingle(
                Params(
                    "conversation_id" to conversationId.toString()
                )
            ),
            {
                setLoadingVisible(false)
                conversationExitedSuccessfullyLiveData.postValue(it.message)
                // The exit action is hidden directly from this result, with no reload.
                hideExitGroupAction.postValue(true)
            },
            {
                setLoadingVisible(false)
                if (it is CustomException) {
                    if (it.errorCode == 420) {
                        notifyErrorObserver(it.message ?: "", 0)
                        loadConversationDetails()
                    }
                } else {
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            }
        )
    }

    /**
     * Always builds three options in the order admin toggle, remove, cancel; only the remove
     * option is red. The admin option's ID and label follow the member's current isAdmin.
     */
    fun buildOptionsList(user: ConversationUser) {
        val list = ArrayList<BottomSheetOptionsModel>()
        val adminOption = BottomSheetOptionsModel.Builder()
        if (user.isAdmin) {
            adminOption.optionID(DISMISS_ADMIN)
                .optionName(R.string.dismiss_as_admin)
                .textColorResID(R.color.grey_plus_1)
        } else {
            adminOption.optionID(MAKE_ADMIN)
                .optionName(R.string.make_admin)
                .textColorResID(R.color.grey_plus_1)
        }

        val removeFromGroup = BottomSheetOptionsModel.Builder()
            .optionID(REMOVE_FROM_GROUP)
            .optionName(R.string.remove_from_group)
            .textColorResID(R.color.red)
            .build()

        val cancel = BottomSheetOptionsModel.Builder()
            .optionID(CANCEL)
            .optionName(R.string.cancel)
            .textColorResID(R.color.grey_plus_1)
            .build()

        list.add(
            adminOption.build()
        )
        list.add(
            removeFromGroup
        )
        list.add(
            cancel
        )
        notifyOptionsListLiveData.postValue(Pair(list, user))
    }

    /**
     * The isAdmin argument is sent unchanged, but on success the member's flag is flipped rather
     * than set. The local object therefore stays correct only if callers pass the opposite of
     * user.isAdmin.
     */
    fun toggleAdmin(user: ConversationUser, isAdmin: Boolean) {
        setLoadingVisible(true)
        subscribeSingle(
            toggleAdmin.getSingle(
                ToggleGroupAdminParams(
                    conversationId.toString(),
                    user.id,
                    isAdmin
                )
            ),
            {
                setLoadingVisible(false)
                user.isAdmin = !user.isAdmin
                toggleAdminLiveData.postValue(it.message)
            },
            {
                // A CustomException is treated as the server rejecting the change: its message is
                // shown and details are reloaded to resync admin flags.
                setLoadingVisible(false)
                if (it is CustomException) {
                    notifyErrorObserver(it.message ?: "", 0)
                    loadConversationDetails()
                } else {
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            }
        )
    }

    /**
     * A null uri does nothing. A successful upload only marks the photo as edited and stores its
     * URL; the group is changed later, when updateNameClicked sends that URL.
     */
    fun selectPhoto(
        photo: Uri?,
        isCaptured: Boolean
    ) {
        val attachment = photo?.let {
            buildAttachment(it, getFileType(it), isCaptured)
        }
        attachment?.isCaptured = isCaptured
        attachment?.let {
            setLoadingVisible(true)
            uploadGroupPhoto(it) { url ->
                photoEdited = true
                uploadedPhotoUrl = url
                photoUploadLiveData.postValue(true)
            }
        }
    }

    /**
     * The upload observable may emit several UploadInfo items. Only an item with isSuccess hides
     * the loader and passes fileName on; other emissions are ignored.
     */
    private fun uploadGroupPhoto(
        photo: Attachment,
        onSuccess: (String) -> Unit
    ) {
        setLoadingVisible(true)
        subscribeObservable(
            uploadGroupPhoto.getObservable(
                Params(
                    "type" to "user",
                    "file" to photo
                )
            ),
            {
                if (it.isSuccess) {
                    setLoadingVisible(false)
                    onSuccess.invoke(it.fileName)
                }
            },
            onError = {
                logError("Error uploading", it)
                setLoadingVisible(false)
                when (it) {
                    is FileSizeTooLargeException -> {
                        notifyValidationErrorsObservers(listOf(ValidationError("photo", it.message ?: "")))
                    }
                    is FileExtensionNotSupportedException -> {
                        notifyValidationErrorsObservers(listOf(ValidationError("photo", it.message ?: "")))
                    }
                    else -> {
                        notifyErrorObserver(getErrorMessage(it), 1)
                    }
                }
            }
        )
    }

    /**
     * The choice depends on the cached archive flag, which both branches flip after a successful
     * call.
     */
    fun onArchiveClicked() {
        if (conversationDetails.isArchived) {
            unArchiveConversation()
        } else {
            archiveConversation()
        }
    }

    private fun unArchiveConversation() {
        setLoadingVisible(true)
        subscribeSingle(
            unArchiveConversation.getSingle(
                Params(
                    "conversation_id" to conversationId.toString()
                )
            ),
            {
                setLoadingVisible(false)
                // The list is told to refresh before the cached flag is flipped and reposted.
                archiveConversationItemLiveData.postValue(it.message)
                messagingPublisher.notifyToRefreshConversationList(true)
                conversationDetails.isArchived = !conversationDetails.isArchived
                updateGroupArchiveState.postValue(conversationDetails.isArchived)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    private fun archiveConversation() {
        setLoadingVisible(true)
        subscribeSingle(
            archiveConversation.getSingle(
                Params(
                    "conversation_id" to conversationId.toString()
                )
            ),
            {
                setLoadingVisible(false)
                // Same success steps as unArchiveConversation, in the same order.
                archiveConversationItemLiveData.postValue(it.message)
                messagingPublisher.notifyToRefreshConversationList(true)
                conversationDetails.isArchived = !conversationDetails.isArchived
                updateGroupArchiveState.postValue(conversationDetails.isArchived)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Enabled when the name is non-empty and differs from the saved name, when the description
     * differs, or when a photo was uploaded. Example: an empty name with a changed description
     * gives true; an unchanged name and description with no photo gives false.
     */
    fun checkToEnableUpdateBtn(groupName: String, groupDescription: String) {
        notifyUpdateEnabledLiveData.postValue(
            (groupName.isNotEmpty() && groupName != conversationDetails.name) || groupDescription != conversationDetails.description || photoEdited
        )
    }

    /**
     * Drops the pending photo and restores the screen from the cached details, without calling the
     * server.
     */
    fun cancelEdit() {
        photoEdited = false
        uploadedPhotoUrl = null
        photo = null
        onLoadConversationDetailsSuccess(conversationDetails)
    }

    /**
     * On success the publisher is asked to refresh the group details instead of reloading directly
     * here.
     */
    fun removeFromGroup(recipientId: Int) {
        setLoadingVisible(true)
        subscribeSingle(
            removeFormGroup.getSingle(
                RemoveGroupParticipantsParams(
                    conversationId.toString(),
                    recipientId
                )
            ),
            {
                setLoadingVisible(false)
                removeGroupParticipantLiveData.postValue(it.message)
                messagingPublisher.notifyToRefreshGroupDetails(true)
            },
            {
                setLoadingVisible(false)
                when (it) {
                    is CustomException -> {
                        // Code 420 goes to unableToExitLiveData. Codes 421 and 422 show the
                        // message and reload the details. Any other CustomException code is not
                        // reported.
                        when (it.errorCode) {
                            420 -> {
                                unableToExitLiveData.postValue(it.message ?: "")
                            }
                            421 -> {
                                notifyErrorObserver(it.message ?: "", 0)
                                loadConversationDetails()
                            }
                            422 -> {
                                notifyErrorObserver(it.message ?: "", 0)
                                loadConversationDetails()
                            }
                        }
                    }
                    else -> notifyErrorObserver(getErrorMessage(it), 0)
                }
            }
        )
    }

    /**
     * The loader is hidden on both outcomes, although this method does not show it first. A
     * successful delete also refreshes the conversation list.
     */
    fun deleteConversation() {
        subscribeSingle(
            deleteGroupConversation.getSingle(
                Params(
                    "conversation_id" to conversationId.toString()
                )
            ),
            {
                setLoadingVisible(false)
                conversationDeletedLiveData.postValue(it.message)
                messagingPublisher.notifyToRefreshConversationList(true)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Option IDs placed into the bottom-sheet models by buildOptionsList; the values are distinct
     * so the chosen option can be told apart.
     */
    companion object {
        const val MAKE_ADMIN = 1
        const val DISMISS_ADMIN = 2
        const val REMOVE_FROM_GROUP = 3
        const val CANCEL = 4
    }

}
