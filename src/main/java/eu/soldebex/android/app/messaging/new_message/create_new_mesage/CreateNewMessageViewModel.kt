/*
 * ViewModel for composing a new message: it holds the chosen recipients, the message text and the
 * group flag, and sends the result. A message without attachments goes straight through the send
 * use case; one with attachments goes through a file upload chained to a send worker. Results from
 * the messaging observable and from the direct send are reported to phones through LiveData and to
 * the tablet flow through the publisher. start must run first, because it loads the user and
 * institute, sets the attachment limits and opens the subscriptions that report outcomes for
 * messages with attachments.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.messaging.conversation.worker.SendMessageWorker
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * The three upload use cases, the permissions manager and the file helper are only passed on to
 * the attachments base class; the remaining dependencies are used here.
 */
class CreateNewMessageViewModel(application: Application,
                                sessionManager: ISessionManager,
                                permissionsManager: IPermissionsManager,
                                stringProvider: IStringProvider,
                                uploadPhoto: ObservableUseCase<UploadInfo>,
                                uploadVideo: ObservableUseCase<UploadInfo>,
                                uploadDocument: ObservableUseCase<UploadInfo>,
                                fileHelper: IFileHelper,
                                private val selectedRecipientsModelMapper: ModelMapper<RecipientModel, SelectedRecipientModel>,
                                private val sendNewMessage: SingleUseCase<List<Conversation>>,
                                private val messagingTabletFlowPublisher: IMessagingPublisher,
                                private val messagingObservable: IMessagingObservable)
    : AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider,
        uploadPhoto, uploadVideo, uploadDocument, fileHelper) {

    val showSelectDocumentsWithMimeTypes: MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    /**
     * Starts false and changes only through checkToEnableSendMessage.
     */
    val enableSendMessageButtonLiveData = MutableLiveData(false)
    val groupMessageCheckedLiveData = MutableLiveData<Boolean>()
    val groupMessageEnabledLiveData = MutableLiveData<Boolean>()
    val groupMessageVisibilityLiveData = MutableLiveData<Boolean>()
    val onAddBtnClicked = MutableLiveData<Boolean>()
    /**
     * Carries the conversation id to open; it is posted only when isTablet is false.
     */
    val openConversationLiveData = MutableLiveData<Int>()

    /**
     * user and currentInstitute stay null until the lookups in start complete;
     * checkForMakeGroupIsChecked treats null as not restricted.
     */
    private var user: User? = null
    private var currentInstitute: InstitutionModel? = null
    var selectedRecipientList: MutableList<RecipientModel> = mutableListOf()
    var notifyToResetRecipientsLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * While true, checkForMakeGroupIsChecked keeps the current isGroup as long as the selection
     * still counts as multiple.
     */
    var checkForced = false
    var isGroup = false
    var isTablet = false
    var messageText: String = ""
    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing first means a repeated start does not stack duplicate observable subscriptions.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()

        compositeDisposable.add(messagingObservable.subscribeUploadAttachmentSuccess { conversationId ->
            if (!isTablet) {
                openConversationLiveData.postValue(conversationId)
            }
            messagingTabletFlowPublisher.notifyOpenConversation(conversationId)
        })

        compositeDisposable.add(messagingObservable.subscribeOnError {
            setLoadingVisible(false)
            // Wrapped errors are unwrapped so the message shown comes from the underlying cause
            // when one exists.
            notifyErrorObserver(getErrorMessage(it.cause ?: it), 0)
        })

        // A reset from the observable empties the local selection before forwarding the message to
        // the view.
        compositeDisposable.add(messagingObservable.subscribeToResetRecipients {message ->
            selectedRecipientList.clear()
            notifyToResetRecipientsLiveData.postValue(message)
        })

        // The user is kept for the contact check in checkForMakeGroupIsChecked.
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) },
            onSuccess = { userLoggedIn ->
                user = userLoggedIn
            }
        )

        getCurrentInstitute { currentInstitute = it }

        // Limits: at most 6 attachments, each at most 1024 * 1024 * 10 = 10,485,760 bytes, for
        // media and documents alike.
        maxAttachmentsCount = 6
        val maxFileSize = 1024 * 1024 * 10
        maxMediaSize = maxFileSize
        maxDocumentSize = maxFileSize
        // Re-emits the current attachment list so observers get the state as it is at start.
        attachmentsObservable.accept(attachments)
    }

    /**
     * Drops the subscriptions opened in start before the base class cleans up.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Reads the shared state at call time, so text, group flag and recipients must be set before
     * sending; recipient ids are sent as strings.
     */
    private fun buildNewMessageRequest(): NewMessageRequest {
        return NewMessageRequest.Builder()
            .instituteId(currentInstitute?.id ?: "")
            .message(messageText)
            .isGroup(isGroup)
            .recipients(selectedRecipientList.map { it.id.toString() })
            .build()
    }

    /**
     * Only the presence of attachments decides the path; both paths show the loading indicator.
     */
    fun sendMessage() {
        if (attachments.isNotEmpty()) {
            sendMessageWithAttachments()
        }
        else {
            sendMessageWithoutAttachments()
        }
    }

    private fun sendMessageWithoutAttachments() {
        setLoadingVisible(true)
        val request = buildNewMessageRequest()
        subscribeSingle(sendNewMessage.getSingle(Params("new_message_request" to request)), {
            setLoadingVisible(false)
            // Only the last conversation in the returned list is opened; with an empty list,
            // nothing is opened, but loading is still hidden.
            it.lastOrNull()?.id?.let {conversationId ->
                if (!isTablet) {
                    openConversationLiveData.postValue(conversationId)
                }
                messagingTabletFlowPublisher.notifyOpenConversation(conversationId)
            }
        }, {
            logError("Error creating new message", it)
            setLoadingVisible(false)
            // An authorization failure clears the recipients in both the phone and tablet flows
            // instead of showing an error; a null exception message becomes an empty string.
            if (it is NotAuthorizedException) {
                val message = it.message ?: ""
                notifyToResetRecipientsLiveData.postValue(message)
                messagingTabletFlowPublisher.notifyToResetRecipients(message)
            } else {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        })
    }

    fun sendMessageWithAttachments() {
        setLoadingVisible(true)
        // The request is serialized to JSON and handed to the uploader as its params; the success
        // callback appends a one-time SendMessageWorker request after the upload work, and upload
        // errors are ignored here.
        val newMessageRequest = buildNewMessageRequest()
        // The message is sent once the files are up; the loading indicator is cleared by the
        // messaging observable's error handler, and success is reported through it as well.
        FilesUploader(getApplication())
            .uploadFiles(attachments =  attachments,
                         serviceRoute = "newsFeed",
                         paramsJson = newMessageRequest.toJsonString(),
                         success = { it.then(OneTimeWorkRequest.Builder(SendMessageWorker::class.java).build()) },
                         error = { })
    }

    /**
     * Converts the working list for display; the two overloads below convert back the other way.
     */
    fun getSelectedRecipients(): List<SelectedRecipientModel> {
        return selectedRecipientList.mapFromWith(selectedRecipientsModelMapper)
    }

    fun mapSelectedRecipient(recipient: SelectedRecipientModel) : RecipientModel {
        return recipient.mapToWith(selectedRecipientsModelMapper)
    }

    fun mapSelectedRecipient(recipient: List<SelectedRecipientModel>) : MutableList<RecipientModel> {
        return recipient.mapToWith(selectedRecipientsModelMapper).toMutableList()
    }

    /**
     * Posts to the LiveData of the same name.
     */
    fun onAddBtnClicked() {
        onAddBtnClicked.postValue(true)
    }

    /**
     * The local value shadows the field and means "has content". Example: empty text, 1 attachment
     * and 2 recipients give true; text with no recipients gives false.
     */
    fun checkToEnableSendMessage() {
        val messageText = messageText.isNotEmpty() || attachments.isNotEmpty()
        val recipients = selectedRecipientList.isNotEmpty()
        enableSendMessageButtonLiveData.postValue(messageText && recipients)
    }

    /**
     * Works out the group flag and the state of its toggle from the selection. Example: two plain
     * recipients with checkForced false give isGroup = true and a visible, enabled toggle.
     */
    fun checkForMakeGroupIsChecked() {
        val containsTeacher = selectedRecipientList.any { it.containsStaff }
        val multipleItems = selectedRecipientList.filter { it.hasMultipleItems }
        val hasMultipleRecipients = selectedRecipientList.size > 1

        // This is true only when the loaded user is a contact and the loaded institute has
        // parent-to-staff messaging explicitly off; any null makes it false.
        val contactWithoutParentToStaff = user?.isContact == true && currentInstitute?.isParentToStaffEnabled?.not() == true
        // A contact writing to staff without parent-to-staff messaging always sends as a group
        val mustForceGroup = contactWithoutParentToStaff && containsTeacher

        // A forced group overrides and clears any user choice.
        if (mustForceGroup) {
            checkForced = false
            isGroup = true
        } else if (checkForced) {
            if(hasMultipleRecipients || multipleItems.isNotEmpty()) {
                isGroup = isGroup
            }
            else {
                checkForced = false
                isGroup = false
            }
        } else {
            checkForced = false
            isGroup = hasMultipleRecipients || multipleItems.isNotEmpty()
        }

        // The toggle is disabled exactly when staff are selected under the contact restriction,
        // which is the forced case.
        val groupMessageEnabled = if (contactWithoutParentToStaff)
            !containsTeacher
        else
            true

        groupMessageCheckedLiveData.postValue(isGroup)
        groupMessageEnabledLiveData.postValue(groupMessageEnabled)
        // The toggle is shown when the group is forced or when the selection is multiple.
        groupMessageVisibilityLiveData.postValue(mustForceGroup || hasMultipleRecipients || multipleItems.isNotEmpty())
    }

    fun cancelCreateNewMessage() {
        // The cancel event goes only to the tablet flow publisher.
        messagingTabletFlowPublisher.notifyCancelNewMessage()
    }

    /**
     * Builds the ViewModel with its dependencies for a ViewModelProvider.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val uploadPhoto: ObservableUseCase<UploadInfo>,
        private val uploadVideo: ObservableUseCase<UploadInfo>,
        private val uploadDocument: ObservableUseCase<UploadInfo>,
        private val selectedRecipientsModelMapper: ModelMapper<RecipientModel, SelectedRecipientModel>,
        private val sendNewMessage: SingleUseCase<List<Conversation>>,
        private val messagingTabletFlowPublisher: IMessagingPublisher,
        private val messagingObservable: IMessagingObservable,
        private val fileHelper: IFileHelper)
        : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any requested class that cannot take a CreateNewMessageViewModel is rejected.
            if (!modelClass.isAssignableFrom(CreateNewMessageViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            // fileHelper comes last in the Factory but eighth in the ViewModel constructor, so the
            // arguments are reordered here; the cast to T is unchecked.
            return CreateNewMessageViewModel(application, sessionManager, permissionsManager, stringProvider,
                    uploadPhoto, uploadVideo, uploadDocument, fileHelper, selectedRecipientsModelMapper, sendNewMessage,
                    messagingTabletFlowPublisher, messagingObservable) as T
        }
    }
}
