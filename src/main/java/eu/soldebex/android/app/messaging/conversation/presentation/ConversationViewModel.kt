/*
 * Backs one conversation screen: it loads paged message history and the conversation details,
 * keeps them in messageList, and pushes changes to the view through LiveData and subjects. Details
 * decide whether the conversation is a group, build the header, and start the realtime
 * subscriptions for new messages, typing, delivered, seen and deleted events. Text messages are
 * inserted optimistically under a random temp id and swapped for the server copy when the send
 * returns. Messages with attachments go through an upload work chain whose outcome comes back
 * through the tablet flow subscriptions made in start. start should run first, and conversationId
 * must be set before startLoadingData, because each request and channel key reads it when called.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.ConversationUser
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.MessagePacakge
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.entities.TypingInfo
import com.soldebex.domain.entities.User
import com.soldebex.domain.messaging.LoadConversationDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.common.presentation.language.StringProvider
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.messaging.conversation.worker.SendMessageWorker
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.toDate
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.utils.toJsonString

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import java.util.UUID

class ConversationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    uploadDocument: ObservableUseCase<UploadInfo>,
    private var loadConversationMessages: SingleUseCase<ConversationMessagesData>,
    private var dateFormatter: DateFormatter,
    private var loadConversationDetails: BaseSingleUseCase<ConversationDetails, LoadConversationDetailsParams>,
    private var sendMessageUseCase: SingleUseCase<Message>,
    private var messageModelMapper: ModelMapper<MessageRemote, Message>,
    private var ablyRealtime: IRealTimeManager,
    private val markConversationAsSeen: SingleUseCase<BaseResult>,
    private val messagingTabletFlowPublisher: IMessagingPublisher,
    private val messagingTabletFlowObservable: IMessagingObservable,
    private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>
) : AddAttachmentsBaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider,
    uploadPhoto,
    uploadVideo,
    uploadDocument
) {

    /**
     * Read as a string channel key and request parameter at call time; the default 0 is sent as is
     * if nothing sets it.
     */
    var conversationId: Int = 0
    /**
     * The "you left" entry once added; while it is non-null a details reload does not add a second
     * one.
     */
    public var conversationLog: MessageView? = null
    /**
     * Copied from the details' exit flag; while true, callMarkConversationAsSeen makes no request.
     */
    private var isLeft = false
    /**
     * True when the last page returned at least one message package.
     */
    private var isNextPageAvailable: Boolean = false
    var isTablet: Boolean = false
    /**
     * Last typing state this user published, so publishUserTypingStatus sends only on a change.
     */
    private var typingState = false
    /**
     * Stays 0 until getLoggedInUser succeeds; compared with sender ids to mark own messages and
     * with typing ids to ignore this user's own echoes.
     */
    var userId = 0
    /**
     * Next page to request; it grows after every successful load, empty or not, and a value of 1
     * marks the load that posts the whole list and marks the conversation seen.
     */
    private var pageNumber: Int = 1
    // 2: individual conversation, 3: group conversation
    private var conversationType = 2
    /**
     * Replaced from each details response that carries users; used only to look up names of typing
     * users.
     */
    private var usersList: MutableList<ConversationUser> = mutableListOf()
    var instituteId = ""
    /**
     * Date of the last package mapped, kept across pages so a page that continues the same day can
     * drop the older header.
     */
    var lastDate: String = ""
    /**
     * Scratch list rebuilt on each mapping call; its result is appended to messageList.
     */
    private var messageViewsList: MutableList<MessageView> = mutableListOf()
    private val loadGroupMemberDataSuccessObservable = MutableLiveData<List<ConversationUser>>()
    /**
     * Ids of other users currently typing, each at most once, in the order they started.
     */
    private val typingStack: MutableList<Int> = mutableListOf()
    private val noMoreMessages = MutableLiveData<Boolean>()
    private val loadMoreEnabled = MutableLiveData<Boolean>()


    /**
     * Receives only the views of a later page, for appending.
     */
    val loadMoreConversationMessagesSuccessObservable = MutableLiveData<List<MessageView>>()
    /**
     * Receives the whole messageList after the first page loads.
     */
    val loadConversationMessagesSuccessObservable = MutableLiveData<List<MessageView>>()
    /**
     * A PublishSubject replays nothing, so only views subscribed at the time get the chosen
     * message.
     */
    val openMessageOptionsViewLiveData = PublishSubject.create<MessageView>()
    val openGroupInfo = MutableLiveData<Int>()
    val openContactInfo = MutableLiveData<Int>()
    val conversationTitleObservable = MutableLiveData<String>()
    val conversationTitleMetaObservable = MutableLiveData<String>()
    val userAvatarObservable = MutableLiveData<String>()
    /**
     * Up to three member avatars, the group's own avatar, and whether the group has one.
     */
    val groupAvatarsObservable = MutableLiveData<Triple<List<String>, String, Boolean>>()
    /**
     * Whether anyone else is typing, and the text to show for it.
     */
    val updateTypingStatus = MutableLiveData<Pair<Boolean, String>>()
    /**
     * The list the adapters are notified about: new and sent messages go in at index 0 while later
     * pages are appended at the end.
     */
    var messageList: MutableList<MessageView> = mutableListOf()
    val notifyAdapterDataChangedObservable = MutableLiveData<Boolean>()
    val refreshMessagesListObservable = MutableLiveData<Boolean>()
    val showSelectDocumentsWithMimeTypes = MutableLiveData<List<String>>()
    val addLeaveConversationLog = MutableLiveData<MessageView>()
    val conversationIsLeft = MutableLiveData<String>()
    /**
     * Starts false, so the send button is disabled until checkToEnableSendMessage runs.
     */
    val enableSendMessageButtonLiveData = MutableLiveData(false)
    val notifyToClearText = MutableLiveData<Boolean>()

    var user: User = User()
    /**
     * Read when building a send request and when deciding whether sending is enabled.
     */
    var messageText: String = ""
    /**
     * Holds only the two tablet flow subscriptions made in start.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Clearing the disposable before adding means a repeated start does not leave duplicate upload
     * listeners.
     */
    override fun start(args: Map<String, Any>) {
        maxAttachmentsCount = 6
        // 10 MB
        maxMediaSize = 10485760
        // Documents get the same 10485760-byte limit as media.
        maxDocumentSize = 10485760
        compositeDisposable.clear()
        compositeDisposable.add(
            messagingTabletFlowObservable.subscribeUploadSuccess {
                setLoadingVisible(false)
                // Reset before loadConversations so the reload is treated as a first page and
                // posts the whole list.
                pageNumber = 1
                messageList.clear()
                loadConversations()
                attachments.clear()
                attachmentsObservable.accept(emptyList())
                messageText = ""
                notifyToClearText.postValue(true)

            }
        )
        compositeDisposable.add(
            messagingTabletFlowObservable.subscribeOnError {
                setLoadingVisible(false)
                // Shows the message of the underlying cause when there is one, otherwise of the
                // error itself.
                notifyErrorObserver(getErrorMessage(it.cause ?: it), 0)

            }
        )
        getCurrentInstitute {
            instituteId = it.id
        }

        // Errors are ignored, so user stays empty and userId stays 0.
        getLoggedInUser().subscribeBy(onError = { }, onSuccess = {
            user = it
            userId = it.id.toInt()

        })
    }

    /**
     * Only the flow subscriptions are disposed here; realtime channels are dropped in stop.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * The two requests run independently; realtime subscriptions start only when the details
     * arrive.
     */
    fun startLoadingData() {
        loadConversations()
        loadConversationDetails()
    }

    private fun subscribeToMessageDeleteMessage() {
        // Only messages already in messageList are updated; a delete for an unloaded message is
        // dropped.
        ablyRealtime.subscribeToConversationDeleteMessages(conversationId.toString()) {
            it.message_id.toString().let { message_id ->
                messageList.firstOrNull { it.id == message_id }?.apply {
                    text = getString(R.string.this_message_was_deleted)
                    deleted = true
                    refreshMessagesListObservable.postValue(true)
                }
            }
        }
    }

    /**
     * Events from this user are skipped; the indicator stays on while any other user remains in
     * typingStack.
     */
    private fun subscribeToTypingIndicator() {
        ablyRealtime.subscribeToConversationChannelTypingIndicators(conversationId.toString()) {
            if (it.id != userId) {
                updateTypingStack(it)
                if (typingStack.isNotEmpty()) {
                    updateTypingStatus.postValue(Pair(true, getTypingMessage(it.id)))
                } else {
                    updateTypingStatus.postValue(Pair(false, getTypingMessage(it.id)))
                }
            }
        }
    }

    /**
     * A start is added only once per user and a stop removes only a listed user, so repeated or
     * stray events leave the stack unchanged.
     */
    private fun updateTypingStack(it: TypingInfo) {
        if (it.isTyping && !typingStack.contains(it.id)) typingStack.add(it.id)
        else if(!it.isTyping && typingStack.contains(it.id)) typingStack.remove(it.id)
    }

    /**
     * With one typist it gives that user's name plus the "is typing" text; with two or more, the
     * several-typing text; with none, "".
     */
    private fun getTypingMessage(id: Int): String {
        return when {
            typingStack.size == 1 -> {
                getUserName(typingStack.first()) + " " + StringProvider.getString(R.string.is_typing)
            }
            typingStack.isNotEmpty() -> {
                getString(R.string.several_typing)
            }
            else -> {
                ""
            }
        }
    }

    private fun getUserName(id: Int): String {
       // usersList is filled from the conversation details; a typing user not in it (for example
       // one added since) has no name to show, which gives "".
       return usersList.firstOrNull { it.id == id.toString() }?.fullName.orEmpty()
    }

    private fun subscribeToConversationChannel() {
        ablyRealtime.subscribeToConversationChannelNewMessages(
            conversationId.toString()
        ) {
            // The event data must be a JsonObject holding a "message" object; the cast throws
            // otherwise.
            val messageJsonObject = (it.data as JsonObject).getAsJsonObject("message")
            val messageRemote = Gson().fromJson(messageJsonObject, MessageRemote::class.java)
            messageRemote.mapFromWith(messageModelMapper).let { message ->
                message.user.isSender = message.user.id == userId.toString()
                // addCurrent skips a message whose id is already listed, such as one already
                // swapped in from the send response; the screen then marks the conversation seen
                // since it is open.
                buildMessageView(message).also { addCurrent(it, it.id ?: "") }
                callMarkConversationAsSeen()
            }
        }
    }

    /**
     * Also sets isSender on the given message. The time is parsed with the pattern dd/MM/yyyy
     * HH:mm:ss into epoch milliseconds, beside the display form from dateFormatter.
     */
    private fun buildMessageView(message: Message): MessageView {
        message.user.isSender = message.user.id == userId.toString()
        return MessageView(
        message.id,
        message.text,
        dateFormatter.formatDisplayTime(message.time),
        message.time.toDate("dd/MM/yyyy HH:mm:ss").time,
        message.user.id,
        message.user.fullName,
        message.user.textDisplay,
        message.user.avatar,
        null,
        null,
        getMessageStatus(message),
        getMessageViewType(message),
        message.user.isContact,
        true,
        true,
        deleted = message.isDeleted,
        attachmentsList = message.attachmentsList?.mapToWith(mediaViewMapper) ?: listOf()
    )
    }

    // 0: sent by me, 1: received in an individual conversation, 2: received in a group
    private fun getMessageViewType(message: Message) =
        if (message.user.isSender) 0
        else if (conversationType == 2) 1
        else 2

    // 1: not delivered, 2: delivered, 3: seen
    private fun getMessageStatus(message: Message): Int {
        // Example: delivered but not seen gives 2; seen gives 3 whatever the delivered flag says.
        val delivered = if (message.isDelivered) 2 else 1

        return if (message.isSeen) 3 else delivered
    }

    /**
     * The not-typing state goes out before unsubscribing, and only if this user was shown as
     * typing.
     */
    override fun stop() {
        super.stop()
        publishUserTypingStatus(false)
        unsubscribeFromRealTime()
    }

    private fun loadConversationDetails() {
        // Errors are ignored, leaving the header empty and no realtime subscriptions.
        loadConversationDetails.getSingle(
            LoadConversationDetailsParams(
                conversationId.toString(),
            ),
        ).subscribeBy(onError = { }, onSuccess = {
            checkConversationType(it)
            onLoadConversationDetailsSuccess(it)
        },)
    }

    private fun onLoadConversationDetailsSuccess(it: ConversationDetails) {
        isLeft = it.isExit
        // A null user list keeps the previous one.
        it.users?.let {
            usersList = it.toMutableList()
        }
        if (conversationType == 2) buildSingleChatHeader(it.users)
        else {
            buildGroupChatHeader(it)
            loadGroupMemberDataSuccessObservable.postValue(it.users ?: emptyList())
        }
        // Withdrawn is checked before exit; a withdrawn conversation shows the cannot-reply text
        // and gets no leave entry.
        if (it.isWithDrawn) {
            conversationIsLeft.postValue(getString(R.string.can_not_reply_to_conversations))
            unsubscribeFromRealTime()
        } else if (it.isExit) {
            conversationIsLeft.postValue(getString(R.string.no_longer_participant_msg))
            if (conversationLog == null) addLeaveConversationLog()
            unsubscribeFromRealTime()
        } else {
            // Live events are subscribed only while the user still takes part.
            subscribeToConversationChannel()
            subscribeToTypingIndicator()
            subscribeToMessageDelivered()
            subscribeToMessageSeen()
            subscribeToMessageDeleteMessage()
        }
    }

    private fun subscribeToMessageSeen() {
        // Each listed id found in messageList becomes 3; unknown ids are skipped, and the adapter
        // is notified even when nothing matched.
        ablyRealtime.subscribeToConversationChannelMessageSeen(
            conversationId.toString(),
        ) { message ->
            (message.data as JsonObject).getAsJsonArray("messages_id").toMutableList()
                .forEach { messageId ->
                    messageList.firstOrNull { it.id == messageId.toString() }
                        ?.apply { messageStatus = 3 }
                }
            notifyAdapterDataChangedObservable.postValue(true)
        }
    }

    private fun subscribeToMessageDelivered() {
        ablyRealtime.subscribeToConversationChannelMessageDeliverd(
            conversationId.toString(),
            userId.toString(),
        ) { message ->
            (message.data as JsonObject).getAsJsonArray("messages_id").toMutableList()
                .forEach { messageId ->
                    messageList.firstOrNull(fun(messageView: MessageView): Boolean {
                        // A seen message (3) is never set back to delivered.
                        return messageView.id == messageId.toString() && messageView.messageStatus != 3
                    })
                        ?.apply { messageStatus = 2 }
                }
            notifyAdapterDataChangedObservable.postValue(true)
        }
    }

    /**
     * Inserted at index 0, the same end that new messages take.
     */
    private fun addLeaveConversationLog() {
        // 4: conversation log entry
        val leaveLog = MessageView(text = getString(R.string.you_left_the_conversation), messageType = 4)
        conversationLog = leaveLog
        messageList.add(0, leaveLog)
    }

    private fun buildGroupChatHeader(conversationDetails: ConversationDetails) {
        conversationDetails.users?.let {
            // take(3) limits the avatars to the first three members.
            groupAvatarsObservable.postValue(Triple(it.take(3) .map { it.avatar }, conversationDetails.avatar, conversationDetails.hasAvatar))
        }
        if (conversationDetails.name.isNotEmpty()) conversationTitleObservable.postValue(conversationDetails.name)
        else {
            conversationDetails.users?.let {
                // Example: five members Ann Lee, Bob Ray, Cy Dee, Di Fox and Ed Gu give first
                // names Ann, Bob and Cy, extraCount 2, and ", +2" appended after the
                // toCommaSeparated names.
                val names = it.take(3).map { it.fullName.split(" ").first() }

                val extraCount = it.size - names.size
                var title = names.toCommaSeparated()

                if (extraCount > 0) {
                    title += ", " + "+" + extraCount
                }

                conversationTitleObservable.postValue(title)
            }
        }
    }

    private fun buildSingleChatHeader(users: List<ConversationUser>?) {
        if(!users.isNullOrEmpty()) {
            // Picks the first member who is not this user; ids must be numeric, since toInt throws
            // otherwise.
            val singleContact = users.firstOrNull { userId != it.id.toInt() }
            userAvatarObservable.postValue(singleContact?.avatar ?: "")
            conversationTitleMetaObservable.postValue(singleContact?.textDisplay ?: "")
            conversationTitleObservable.postValue(singleContact?.fullName ?: "")
        }
    }

    /**
     * On error pageNumber is unchanged, so the next call asks for the same page again.
     */
    fun loadConversations() {
        setLoadingVisible(true)
        loadConversationMessages.getSingle(
            Params(
                "institution_id" to instituteId,
                "conversation_id" to conversationId.toString(),
                "page_number" to pageNumber
            )
        )
            .subscribeBy(
                onError = { setLoadingVisible(false) },
                onSuccess = {
                    setLoadingVisible(false)
                    onLoadMessagePackageSuccess(it.messagesPackages ?: listOf())
                }

            )
    }

    /**
     * On success the publisher is told, so another pane can update its unread state; errors are
     * ignored.
     */
    private fun callMarkConversationAsSeen() {
        if (!isLeft) subscribeSingle(
            markConversationAsSeen.getSingle(
                Params(
                    "conversation_id" to conversationId.toString()
                )
            ), {
                messagingTabletFlowPublisher.notifyConversationSeen(conversationId)
            },
            { }
        )
    }

    private fun checkConversationType(it: ConversationDetails) {
        conversationType = if (it.isGroup) 3 else 2
    }

    private fun onLoadMessagePackageSuccess(it: List<MessagePacakge>) {
        isNextPageAvailable = it.isNotEmpty()
        // An empty page posts noMoreMessages; pageNumber still advances below.
        if (!isNextPageAvailable) noMoreMessages.postValue(true) else loadMoreEnabled.postValue(true)
        if (it.isNotEmpty()) {
            val mapMessagePackagesToMessagesView = mapMessagePackagesToMessagesView(it)
            // This is the same list object as messageList, so addAll changes it in place and the
            // reassignment keeps that object.
            val newMessageList = messageList
            newMessageList.addAll(mapMessagePackagesToMessagesView)
            messageList = newMessageList
            // The first page posts the whole list and marks it seen; later pages post only the new
            // views.
            if (pageNumber == 1) {
                loadConversationMessagesSuccessObservable.postValue(
                    messageList
                )
                callMarkConversationAsSeen()
            } else loadMoreConversationMessagesSuccessObservable.postValue(
                mapMessagePackagesToMessagesView
            )
        }
        pageNumber++
    }

    /**
     * Each package adds its messages and then a date header, so a header follows its day's
     * messages in list order.
     */
    private fun mapMessagePackagesToMessagesView(
        it: List<MessagePacakge>
    ): MutableList<MessageView> {
        messageViewsList = mutableListOf()
        it.forEach { messagePackage ->
            validateLastDate(messagePackage.date)
            lastDate = messagePackage.date
            messagePackage.messagesList.forEach { message ->
                messageViewsList.add(buildMessageView(message))
            }
            // 3: date header
            messageViewsList.add(MessageView(lastDate, messageType = 3, dateHeader = lastDate))
        }
        return messageViewsList
    }

    private fun validateLastDate(date: String) {
        if (lastDate == date) {
            deleteLastDateHeader(lastDate)
        }
    }

    private fun deleteLastDateHeader(lastDate: String) {
        getPositionById(lastDate)
            .takeIf { it != -1 }
            ?.let {
                messageList.removeAt(it)
                notifyAdapterDataChangedObservable.postValue(true)
            }
    }

    /**
     * Returns the last index whose id matches, or -1; for ids a, b, a and id a it gives 2.
     */
    private fun getPositionById(id: String) = messageList.foldIndexed(-1) { i, carry, item ->
        if (item.id == id) i else carry
    }

    fun sendMessage() {
        if (attachments.isEmpty()) sendMessageWithoutAttachments()
        else sendMessageWithAttachments()
    }

    private fun sendMessageWithoutAttachments() {
        val tempId = UUID.randomUUID().toString()
        // Optimistic entry with no server id, a random temp id, status 0 and the sent-by-me type,
        // shown at once at index 0.
        val messageView = MessageView(null, messageText, "", tempId = tempId, messageStatus = 0, messageType = 0)
        messageList.add(0, messageView)
        notifyAdapterDataChangedObservable.postValue(true)
        notifyToClearText.postValue(true)
        val sendMessageParams =
            Params("send_message" to createSendRequestMessage(messageView))

        sendMessageUseCase.getSingle(sendMessageParams)
            .subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = {
                messagingTabletFlowPublisher.notifyNewMessageSent(conversationId)
                updateMessage(it, messageView.tempId)
            })
    }
    fun onSelectMediaClicked() {
        showSelectDocumentsWithMimeTypes.postValue(listOf("application/*", "text/*"))
    }

    /**
     * The loading indicator stays on until one of the flow subscriptions from start hears the
     * outcome.
     */
    fun sendMessageWithAttachments() {
        setLoadingVisible(true)
        val tempId = UUID.randomUUID().toString()
        // This view only feeds the request and is never added to messageList.
        val request = createSendRequestMessage(MessageView(null, messageText, "", tempId = tempId, messageStatus = 0, messageType = 0))
        // The message is sent once the files are up; the outcome reaches this screen through the
        // upload success and error subscriptions registered in start.
        FilesUploader(getApplication<Application>()).uploadFiles(
            attachments,
            "newsFeed",
            request.toJsonString(),
            { it.then(OneTimeWorkRequest.Builder(SendMessageWorker::class.java).build()) },
            { }
        )
    }
    private fun updateMessage(it: Message, tempId: String?) {
        buildMessageView(it).let { updateCurrent(it, tempId) }
    }
    /**
     * A found temp entry whose server id is already listed is removed; a found temp entry alone is
     * replaced in place; with no temp entry the message is inserted at index 0.
     */
    private fun updateCurrent(message: MessageView, id: String?) {
        val position = getPositionByTempId(id)
        // The realtime event may bring the message before the send response: the optimistic entry then just goes.
        if (position != -1 && getPositionById(message.id ?: "") != -1) {
            messageList.removeAt(position)
            notifyAdapterDataChangedObservable.postValue(true)
        } else if (position != -1) updateEntry(position, message)
        else {
            messageList.add(0, message)
            notifyAdapterDataChangedObservable.postValue(true)
        }
    }
    /**
     * Adds the message only when no listed entry has the same id, so a realtime event and a send
     * response for one message add it once.
     */
    private fun addCurrent(message: MessageView, id: String) {
        if (getPositionById(id) == -1) {
            messageList.add(0, message)
            notifyAdapterDataChangedObservable.postValue(true)
        }
    }
    /**
     * Removing and inserting at the same index keeps the entry's position in the list.
     */
    private fun updateEntry(i: Int, message: MessageView) {
        messageList.removeAt(i)
        messageList.add(i, message)
        notifyAdapterDataChangedObservable.postValue(true)
    }

    /**
     * Returns the last index whose temp id matches, or -1.
     */
    private fun getPositionByTempId(id: String?): Int = messageList.foldIndexed(-1) { i, carry, item ->
            if (item.tempId == id) i else carry
        }

    /**
     * The attachments list of the request is always empty here.
     */
    private fun createSendRequestMessage(message: MessageView) = SendMessageRequest(
        conversationId.toString(),
        message.text,
        listOf()
    )

    /**
     * Called on stop and when the details show the user can no longer take part.
     */
    private fun unsubscribeFromRealTime() {
        ablyRealtime.unSubscribeToConversationChannel(conversationId.toString())
    }

    /**
     * Only a change is published, so repeated calls with the same state send nothing.
     */
    fun publishUserTypingStatus(isTyping: Boolean) {
        if (typingState != isTyping) {
            typingState = isTyping
            ablyRealtime.publishMessageTypingState(
                conversationId.toString(),
                TypingInfo(userId, isTyping)
            )
        }
    }

    /**
     * Sending is enabled when there is text or at least one attachment.
     */
    fun checkToEnableSendMessage() {
        enableSendMessageButtonLiveData.postValue(messageText.isNotEmpty() || attachments.isNotEmpty())
    }

    /**
     * Deletes nothing itself: it only hands the message to the view to open its options.
     */
    fun deleteMessage(msgView: MessageView) {
        openMessageOptionsViewLiveData.onNext(msgView)
    }

    /**
     * On a tablet the publisher opens the details pane; on a phone the id goes to the group or
     * contact screen.
     */
    fun onHeaderClicked() {
        val isGroup = conversationType == 3
        if (isTablet) messagingTabletFlowPublisher.notifyOpenConversationDetails(conversationId, isGroup)
        else if (isGroup) openGroupInfo.postValue(conversationId)
        else openContactInfo.postValue(conversationId)
    }
}
