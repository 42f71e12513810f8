/*
 * Drives a new-message screen: it works out which recipient categories the user may message, lets
 * the user drill through recipient lists and pick people, and sends either a text message or an
 * uploaded attachment to them. Institute settings and the logged-in user decide whether the
 * management and parents entry points show. Drilling in pushes the current level onto a stack, so
 * back walks out one level at a time; an empty stack brings the entry points back. Several private
 * fields mirror into LiveData through observable delegates, so assigning them is what updates the
 * view.
 */
package eu.soldebex.android.app.messaging.send.presentation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.messaging.conversation.worker.SendMessageWorker
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.data.utils.toJsonString
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

/**
 * Application, session, permission and string dependencies go to BaseViewModel; the use cases and
 * messaging channels are kept here for loading, sending and upload results.
 */
class SendNewMessageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val checkInstituteSettings: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val loadMessagingRecipients: SingleUseCase<List<MessagingRecipient>>,
    private val sendNewMessage: SingleUseCase<List<Conversation>>,
    private val messagingTabletFlowPublisher: IMessagingPublisher,
    private val messagingObservable: IMessagingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val recipientsObservable = MutableLiveData<List<MessagingRecipient>>()
    val managementRecipientsVisibleObservable = MutableLiveData<Boolean>()
    val parentsRecipientsVisibleObservable = MutableLiveData<Boolean>()
    val managementRecipientsTextObservable = MutableLiveData<String>()
    val parentsRecipientsTextObservable = MutableLiveData<String>()
    val headerObservable = MutableLiveData<String>()
    val selectedRecipientsObservable = MutableLiveData<List<RecipientView>>()
    val recipientsChangedObservable = MutableLiveData<Boolean>()
    val sendEnabledObservable = MutableLiveData<Boolean>()
    /**
     * Receives the id of the first conversation returned by a successful text send.
     */
    val sendConversationSuccessObservable = MutableLiveData<Int>()
    val showSelectDocumentsWithMimeTypes = MutableLiveData<List<String>>()
    /**
     * Receives the conversation id reported after an attachment upload, but only when not on a
     * tablet.
     */
    val openConversationLiveData = MutableLiveData<Int>()

    /**
     * Copied into every NewMessageRequest built for a text send or an attachment upload.
     */
    var isGroup = false
    var isTablet = false

    /**
     * Keeps the category check to one run per view model, even if start is called again.
     */
    private var firstLoad = true
    /**
     * Every assignment posts to recipientsObservable, even when the same list is assigned again.
     */
    private var recipients: List<MessagingRecipient> by Delegates.observable(emptyList()) { _, _, newValue ->
        recipientsObservable.postValue(newValue)
    }
    /**
     * Results of the settings check; back at the top level restores visibility from these.
     */
    private var managementRecipientsEnabled = true
    private var parentsRecipientsEnabled = true
    private var managementRecipientsVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        managementRecipientsVisibleObservable.postValue(newValue)
    }
    private var parentsRecipientsVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        parentsRecipientsVisibleObservable.postValue(newValue)
    }
    private var instituteName = ""
    /**
     * Describe the list currently shown; they are pushed onto the stack before drilling deeper and
     * feed the header text.
     */
    private var currentType = ""
    private var currentId = ""
    private var currentName = ""
    /**
     * Each entry is (type, id, name) for a level to return to; pushed on drill-in, popped by
     * onBackClick.
     */
    private val stack = ArrayDeque<Triple<String, String, String>>()
    /**
     * Replaced wholesale by onRecipientsChanged, toggled one entry at a time by selectRecipient.
     */
    private var selectedRecipients: MutableList<RecipientView> = mutableListOf()
    private var message = ""

    private var compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first drops subscriptions from an earlier start, so repeated starts never leave
        // duplicate listeners; clear keeps the container usable afterwards.
        compositeDisposable.clear()
        compositeDisposable.add(messagingObservable.subscribeUploadAttachmentSuccess {
            if (!isTablet) {
                openConversationLiveData.postValue(it)
            } else {
                messagingTabletFlowPublisher.notifyOpenConversation(it)
            }
        })
        compositeDisposable.add(messagingObservable.subscribeOnError {
            notifyErrorObserver(getErrorMessage(it), 0)
        })

        if (firstLoad) {
            loadBaseCategories()
            firstLoad = false
        }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Top-level load with an empty id; the institute name becomes the header label, and it stays
     * empty until the category check has stored it.
     */
    fun loadManagementRecipients() {
        loadMessagingRecipients("management", "", instituteName)
    }

    fun loadParentsRecipients() {
        loadMessagingRecipients("classes", "", instituteName)
    }

    /**
     * "management" and "contacts" entries are leaves that toggle selection; any other type opens a
     * deeper list.
     */
    fun onRecipientSelected(recipient: MessagingRecipient) {
        when (recipient.type) {
            "management",
            "contacts" -> {
                selectRecipient(recipient)
            }
            else -> {
                // Example: tapping a class while viewing "classes" pushes ("classes", "",
                // institute name), then loads the class's subType with its id and name.
                stack.push(Triple(currentType, currentId, currentName))
                loadMessagingRecipients(recipient.subType, recipient.id, recipient.name)
            }
        }
    }

    /**
     * The view's list becomes the selection, and the flags on the currently shown list are
     * recomputed to match it.
     */
    fun onRecipientsChanged(recipients: List<RecipientView>) {
        selectedRecipients = recipients.toMutableList()
        this.recipients = updateRecipientsSelectedStatus(this.recipients, selectedRecipients)
        recipientsChangedObservable.postValue(true)
        checkSendEnabled(message, selectedRecipients)
    }

    fun onMessageChanged(message: String) {
        this.message = message
        checkSendEnabled(message, selectedRecipients)
    }

    fun onBackClick() {
        if (stack.isNotEmpty()) {
            // Reloads the previous level from the network rather than from a cache.
            val (type, id, name) = stack.pop()
            loadMessagingRecipients(type, id, name)
        } else {
            managementRecipientsVisible = managementRecipientsEnabled
            parentsRecipientsVisible = parentsRecipientsEnabled
        }
    }

    /**
     * Uses the recipients passed in, not selectedRecipients, when building the request.
     */
    fun sendMessage(message: String, recipients: List<RecipientView>) {
        setLoadingVisible(true)
        getCurrentInstitute { institute ->
            sendNewMessage.getSingle(Params(
                "new_message_request" to NewMessageRequest(institute.id, message, isGroup, recipients.map { it.id })
            )).subscribeSingle({ conversations ->
                setLoadingVisible(false)
                // An empty result posts nothing, though the loading indicator is still hidden.
                conversations.firstOrNull()?.let { sendConversationSuccessObservable.postValue(it.id) }
            }, {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        }
    }

    fun onSelectMediaClicked() {
        // Limits the picker to application and text MIME types.
        showSelectDocumentsWithMimeTypes.postValue(listOf("application/*", "text/*"))
    }

    fun onMediaCaptured(uri: Uri, recipients: List<RecipientView>) {
        // The captured flag goes both to metadata lookup and onto the built attachment.
        buildAttachment(uri, getFileType(uri), true).also {
            it.isCaptured = true
            uploadAttachment(it, recipients)
        }
    }

    fun onMediaSelected(uri: Uri, recipients: List<RecipientView>) {
        uploadAttachment(buildAttachment(uri, getFileType(uri)), recipients)
    }

    fun onDocumentsSelected(uri: Uri, recipients: List<RecipientView>) {
        uploadAttachment(buildAttachment(uri, MediaModel.FILE_TYPE_DOCUMENT), recipients)
    }

    /**
     * Maps the resolver's MIME type by prefix, ignoring case: "image/jpeg" gives IMAGE,
     * "application/pdf" gives DOCUMENT, "text/plain" or a null type gives MORE.
     */
    private fun getFileType(uri: Uri): Int {
        return getApplication<Application>().contentResolver.getType(uri)?.run {
            when {
                startsWith("image", true) -> MediaModel.FILE_TYPE_IMAGE
                startsWith("video", true) -> MediaModel.FILE_TYPE_VIDEO
                startsWith("application", true) -> MediaModel.FILE_TYPE_DOCUMENT
                else -> MediaModel.FILE_TYPE_MORE
            }
        } ?: MediaModel.FILE_TYPE_MORE
    }

    /**
     * Name and extension stay empty strings unless the metadata callback assigns them; the
     * callback's third value is ignored.
     */
    private fun buildAttachment(uri: Uri, type: Int, isCaptured: Boolean = false): Attachment {
        val attachmentId = AtomicInteger().incrementAndGet()
        var fileName = ""
        var fileInfo = ""

        uri.getFileMetaData(getApplication<Application>(), isCaptured) { name, info, _ ->
            fileName = name
            fileInfo = info
        }

        return Attachment(
            id = attachmentId,
            name = fileName,
            type = type,
            url = "",
            isStarted = false,
            progress = 0,
            isSuccess = false,
            uri = uri,
            extension = fileInfo
        )
    }

    /**
     * Without recipients nothing is uploaded. The request carries an empty message and is passed
     * as a JSON string to the upload, and a SendMessageWorker is chained to run after it; the
     * failure callback does nothing.
     */
    fun uploadAttachment(attachment: Attachment, recipients: List<RecipientView>) {
        if (recipients.isNotEmpty()) {
            getCurrentInstitute { institute ->
                // The message goes out once the file is up; the worker reports the conversation it went to.
                FilesUploader(getApplication()).uploadFiles(listOf(attachment), "newsFeed",
                    NewMessageRequest(institute.id, "", isGroup, recipients.map { it.id }).toJsonString(),
                    { it.then(OneTimeWorkRequest.Builder(SendMessageWorker::class.java).build()) }, { })
            }
        }
    }

    private fun loadBaseCategories() {
        // Send stays off until text and at least one recipient are present.
        sendEnabledObservable.postValue(false)
        val params = CheckSettingsEnabledParams(
            mapOf("conversation_settings" to listOf("parent_to_parent", "staff_to_staff", "staff_to_parent", "parent_to_staff"))
        )

        // Zip waits for both the settings map and the user before deciding the two flags.
        Single.zip(checkInstituteSettings.getSingle(params),
            getLoggedInUser(),
            BiFunction<Map<String, Boolean>, User, Pair<Boolean, Boolean>> { settings, user ->
                val managementEnabled = if (user.isContact) {
                    // Contact users need parent_to_staff for management; other users need
                    // staff_to_staff.
                    settings.isSettingEnabled("parent_to_staff")
                } else {
                    settings.isSettingEnabled("staff_to_staff")
                }

                val parentsEnabled = if (user.isContact) {
                    // For contacts both must hold: with parent_to_parent on but parentMessageMe
                    // false, the parents entry stays hidden.
                    settings.isSettingEnabled("parent_to_parent") && user.parentMessageMe.toBoolean()
                } else {
                    settings.isSettingEnabled("staff_to_parent")
                }
                return@BiFunction managementEnabled to parentsEnabled
            }).subscribeSingle({
                managementRecipientsEnabled = it.first
                parentsRecipientsEnabled = it.second
                // Visibility is published only once the institute is known, so the stored name is
                // ready before the entry points appear.
                getCurrentInstitute { institute ->
                    instituteName = institute.name
                    managementRecipientsVisible = managementRecipientsEnabled
                    parentsRecipientsVisible = parentsRecipientsEnabled
                }
            }, { logError(this, "Error checking messaging recipients", it) })
    }

    /**
     * Selection flags are applied to the fetched list before it is published, so earlier picks
     * show as selected at every level.
     */
    private fun loadMessagingRecipients(type: String, id: String = "", name: String = "") {
        loadMessagingRecipients.getSingle(Params(
            "type" to type,
            "id" to id
        )).flatMap { recipients ->
            Single.just(updateRecipientsSelectedStatus(recipients, selectedRecipients))
        }.subscribeSingle({
            // In class and child lists an entry with count 0 is disabled, and selectRecipient
            // ignores disabled entries.
            this.recipients = if (type == "classes" || type == "children") {
                it.map { recipient ->
                    recipient.also { recipient ->
                        recipient.isEnabled = recipient.count > 0
                    }
                }
            } else {
                it
            }
            // The current level changes only on success, after the list is assigned.
            currentType = type
            currentId = id
            currentName = name
            updateHeader()
            // Showing any list hides both category entry points.
            managementRecipientsVisible = false
            parentsRecipientsVisible = false
        }, {
            logError(this, "Error loading recipients", it)
            setLoadingVisible(false)
        })
    }

    /**
     * Mutates the given items in place and returns the same list; an item is selected when some
     * view's id equals its recipientId.
     */
    private fun updateRecipientsSelectedStatus(
        recipients: List<MessagingRecipient>,
        selectedRecipients: List<RecipientView>
    ): List<MessagingRecipient> {
        recipients.forEach {
            it.isSelected = selectedRecipients.any { recipientView ->
                recipientView.id == it.recipientId
            }
        }
        return recipients
    }

    /**
     * Disabled recipients are ignored; otherwise the entry flips between selected and unselected.
     */
    private fun selectRecipient(recipient: MessagingRecipient) {
        if (recipient.isEnabled) {
            var recipientView = RecipientView(
                id = recipient.recipientId,
                name = recipient.name
            )

            if (recipient.isSelected) {
                // Removal matches by equals on RecipientView, built here from id and name.
                selectedRecipients.remove(recipientView)
            } else {
                selectedRecipients.add(recipientView)
            }

            // The flag is flipped after the list change, so it still tells which branch ran.
            recipient.isSelected = !recipient.isSelected
            selectedRecipientsObservable.postValue(selectedRecipients)
            recipientsChangedObservable.postValue(true)
            checkSendEnabled(message, selectedRecipients)
        }
    }

    private fun updateHeader() {
        // Unknown types give an empty header; "children" shows the stored name as is.
        var titleText = when (currentType) {
            "management" -> getString(R.string.management_of_institution).replacePlaceHolderWithText(
                listOf("{{institutionName}}"),
                listOf(currentName)
            )
            "contacts" -> getString(R.string.child_parents).replacePlaceHolderWithText(
                listOf("{{childName}}"),
                listOf(currentName)
            )
            "classes" -> getString(R.string.classes)
            "children" -> currentName
            else -> ""
        }
        headerObservable.postValue(titleText)
    }

    private fun checkSendEnabled(message: String, recipients: List<RecipientView>) {
        // Whitespace-only text counts as empty, so "  " with recipients still posts false.
        sendEnabledObservable.postValue(message.isNotBlank() && recipients.isNotEmpty())
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val checkInstituteSettings: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
        private val loadMessagingRecipients: SingleUseCase<List<MessagingRecipient>>,
        private val sendNewMessage: SingleUseCase<List<Conversation>>,
        private val messagingTabletFlowPublisher: IMessagingPublisher,
        private val messagingObservable: IMessagingObservable
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts SendNewMessageViewModel or any of its supertypes.
            if (modelClass.isAssignableFrom(SendNewMessageViewModel::class.java)) {
                return SendNewMessageViewModel(application, sessionManager,
                    permissionsManager, stringProvider, checkInstituteSettings,
                        loadMessagingRecipients, sendNewMessage, messagingTabletFlowPublisher,
                    messagingObservable) as T
            } else {
                // Any other requested class is rejected rather than built.
                throw IllegalArgumentException("Unknown view model class for SendNewMessageViewModel")
            }
        }
    }
}
