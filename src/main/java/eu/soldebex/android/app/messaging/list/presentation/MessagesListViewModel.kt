/*
 * Drives a messaging conversation list. It loads paged conversations for the current institution
 * as either the inbox (un-archived) or the archived tab and publishes the results, titles and row
 * events through LiveData. start must run first: it sets institutionId, registers for events from
 * messagingTabletObservable and loads the inbox. Each inbox load also re-checks the send-message
 * permission, and that check subscribes to the realtime new-conversation channel. The
 * conversations list, pageNumber, type and conversationsListResponse are shared by loading,
 * paging, realtime updates and row actions such as mute, archive and delete.
 */
package eu.soldebex.android.app.messaging.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.ConversationsListResponse
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.exceptions.InstitutionDoesNotExistException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.messaging.IMessagesStatePublisher
import com.soldebex.domain.messaging.LoadConvserationFullDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.ably.lib.types.AblyException
import io.reactivex.Single
import kotlin.properties.Delegates

class MessagesListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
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
): BaseViewModel(application, sessionManager, permissionsManager, stringProvider){
    /**
     * Set only by a successful first-page load (inbox or archived). loadMoreConversations and
     * conversationListEnded read it, so calling them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var conversationsListResponse: ConversationsListResponse
    /**
     * Only decides whether an open-conversation event also posts openConversationItem.
     */
    var isTablet: Boolean = false
    val conversationsListObservable = MutableLiveData<List<Conversation>>()
    val showEmptyLayout = MutableLiveData<Boolean>()
    val canSendMessageObservable = MutableLiveData<Boolean>()
    val updateConversationItem = MutableLiveData<Int>()
    val openConversationItem = MutableLiveData<Int>()
    /**
     * Holds the adapter position, the conversation id (0 when the id is null) and the server's
     * message. Archive, unarchive, delete and group delete all post to it on success.
     */
    val archiveConversationItem = MutableLiveData<Triple<Int, Int, String>>()
    val openGroupInfoScreen = MutableLiveData<Int>()
    val openContactInfoScreen = MutableLiveData<Int>()
    val conversationOptionsObservable = MutableLiveData<List<MenuItemModel>>()
    val conversationSelectedTitle = MutableLiveData<String>()
    /**
     * The working list. A first-page load replaces it, load-more appends to it and realtime
     * messages reorder it. The same instance is posted to several LiveData objects, so observers
     * hold a list that later changes in place.
     */
    var conversations: MutableList<Conversation> = ArrayList()
    val notifyObservationsDataChanged = MutableLiveData<List<Conversation>>()
    val notifyConversationDataChanged = MutableLiveData<List<Conversation>>()
    val notifyConversationUnreadDataChanged = MutableLiveData<Boolean>()
    val notifyCancelCreateNewMessage = MutableLiveData<Boolean>()
    /**
     * Reset to 1 by each first-page load. loadMoreConversations increments it before its request,
     * so the first load-more asks for page 2.
     */
    var pageNumber = 1
    /**
     * Empty until the getCurrentInstitute callback in start fills it. Inbox and archive requests
     * and the realtime channel use it.
     */
    var institutionId = ""
    var userId = ""
    /**
     * Holds ARCHIVE or UN_ARCHIVED, as set by the latest first-page load. loadMoreConversations
     * sends it unchanged, so further pages stay on the same tab.
     */
    var type = ""
    val showLoadingSkeletonLiveData = MutableLiveData<Boolean>()
    var optionsMenu: List<MenuItemModel> = emptyList()
    companion object{
        // These values are sent as the "type" request parameter.
        const val ARCHIVE = "archived"
        const val UN_ARCHIVED = "un-archived"
    }

    override fun start(args: Map<String, Any>) {
        // Clears list and paging state so a restarted screen doesn't show stale rows or continue
        // an old page count.
        conversations = ArrayList()
        pageNumber = 1
        // The request sent by loadConversations at the end of start uses institutionId, and so
        // does the realtime subscription made during its permission check.
        getCurrentInstitute {
            institutionId = it.id
        }
        type = UN_ARCHIVED
        loadConversationsOptions()

        // Opening a conversation reloads the inbox from page 1. On tablets it also posts the
        // position so the detail pane opens.
        messagingTabletObservable.subscribeOpenConversationObservable { position ->
            pageNumber = 1
            loadConversations()
            if (isTablet) {
                openConversationItem.postValue(position)
            }
        }

        messagingTabletObservable.subscribeToRefreshConversationList {
            pageNumber = 1
            loadConversations()
        }

        // Routes an info request to the group or the contact screen, passing the position through.
        messagingTabletObservable.subScribeOpenConversationDetails { position, isGroup ->
            if (isGroup) {
                openGroupInfoScreen.postValue(position)
            } else {
                openContactInfoScreen.postValue(position)
            }
        }

        // A sent message goes through the same path as a realtime message, so that conversation
        // moves to the top.
        messagingTabletObservable.subscribeMessageSent {
            onNewConversationMessage(it)
        }

        messagingTabletObservable.subscribeSeenConversation {
            clearUnreadMessages(it)
        }

        messagingTabletObservable.subscribeCancelNewMessage {
            notifyCancelCreateNewMessage.postValue(true)
        }
        loadConversations()
    }

    /**
     * Builds the two-entry tab menu with the inbox preselected and keeps a copy in optionsMenu.
     */
    private fun loadConversationsOptions() {
        val list = listOf(
            MenuItemModel.Builder().optionID(R.id.inboxConversation).optionName(getString(R.string.inbox))
                    .isSelected(true).build(),
            MenuItemModel.Builder().optionID(R.id.archiveConversation).optionName(getString(R.string.archived))
                    .isSelected(false).build()
        )
        optionsMenu = list
        conversationOptionsObservable.postValue(list)
    }

    /**
     * Matches by non-null id. When nothing matches, no count changes, but true is still posted.
     */
    private fun clearUnreadMessages(conversationId: Int) {
        val conversation = conversations.firstOrNull {
            it.id != null && it.id == conversationId
        }
        conversation?.unreadMessages = 0
        notifyConversationUnreadDataChanged.postValue(true)
    }

    fun notifyMessagesPageClosed() {
        messageStatePublisher.notifyMessagesClosed()
    }
    /**
     * Always switches to the inbox tab at page 1, whichever tab was showing, and starts the
     * permission check, which re-subscribes to the realtime channel.
     */
    fun loadConversations() {
        showLoadingSkeletonLiveData.postValue(true)
        type = UN_ARCHIVED
        pageNumber = 1
        checkSendMessagePermissions()
        // On success the title shows the unread count: for totalUnReadMessage 3, the {{count}}
        // placeholder in inbox_count becomes "3"; for 0, the plain inbox string is used.
        subscribeSingle(
            loadConversations.getSingle(Params("institution_id" to institutionId, "page_number" to pageNumber, "type" to type)),
            onSuccess = {
                showLoadingSkeletonLiveData.postValue(false)
                conversationsListResponse = it
                showEmptyLayout.postValue(it.conversationList.isEmpty())
                conversations = it.conversationList.toMutableList()
                conversationsListObservable.postValue(conversations)
                if (it.totalUnReadMessage > 0)
                    conversationSelectedTitle.postValue(stringProvider.getString(R.string.inbox_count).replacePlaceHolderWithText("{{count}}", it.totalUnReadMessage.toString()))
                else
                    conversationSelectedTitle.postValue(stringProvider.getString(R.string.inbox))
            },
            onError = {
                showLoadingSkeletonLiveData.postValue(false)
                when (it) {
                    is InstitutionDoesNotExistException -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                    is ParseResponseException -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                    else -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                }
            }
        )
    }

    fun loadMoreConversations() {
        // Checks the stored first-page response, which later pages don't replace, so an empty
        // first page blocks paging entirely.
        if (conversationsListResponse.conversationList.isEmpty()) return
        setLoadingVisible(true)
        // Uses the institute id from a fresh getCurrentInstitute call rather than the stored
        // institutionId.
        getCurrentInstitute {  institute ->
            subscribeSingle(
                loadConversations.getSingle(Params("institution_id" to institute.id, "page_number" to ++pageNumber, "type" to type)),
                onSuccess = {
                    setLoadingVisible(false)
                    conversations.addAll(it.conversationList)
                    notifyConversationDataChanged.postValue(conversations)
                },
                onError = {
                    setLoadingVisible(false)
                    loadingErrorObservable.onNext(getErrorMessage(it))
                }
            )
        }
    }

    /**
     * True when no load indicator is showing and the server total exceeds the loaded count. With
     * total 45 and 20 loaded it returns true; with 45 loaded it returns false.
     */
    fun conversationListEnded(): Boolean {
        return !isLoadingVisible() && conversationsListResponse.total > conversations.size
    }

    /**
     * Every assignment posts the new value to canSendMessageObservable, even when the value is
     * unchanged.
     */
    override var canSendMessage: Boolean by Delegates.observable(false) { _, _, newValue ->
        canSendMessageObservable.postValue(newValue)
    }

    private fun checkSendMessagePermissions() {
        // The zip waits for both the permission result and the logged-in user. Inside the combiner
        // it also stores userId and subscribes to realtime, so those side effects happen only when
        // both succeed.
        subscribeSingle(
            Single.zip(checkCanSendMessage.getSingle(), getLoggedInUser()){ canSendMessageGranted, user->
                userId = user.id
                subscribeNewConversation()

                if (user.isContact) {
                    // The contains check below depends on how ChildInstitutionsModel defines
                    // equality.
                    val childInstitututionFilter = ChildInstitutionsModel(institutionId)

                    val usersWithMatchingChildrenInstitution: List<ChildModel> = user.children.filter {
                        it.childInstitutions.contains(childInstitututionFilter)
                    }

                    val filteredChildrenInstitutions = mutableListOf<ChildInstitutionsModel>()
                    // A second pass keeps only entries with this institution's id that aren't
                    // withdrawn. A child whose only link to this institution is withdrawn passes
                    // the first filter but adds nothing here, so the result is false.
                    for (child in usersWithMatchingChildrenInstitution) {
                        val matchingInsts: List<ChildInstitutionsModel> = child.childInstitutions.filter {
                            it.id == institutionId && !it.isWithDrawn
                        }
                        filteredChildrenInstitutions.addAll(matchingInsts)
                    }

                    canSendMessageGranted && filteredChildrenInstitutions.isNotEmpty()
                } else {
                    // Non-contact users depend only on the permission use case.
                    canSendMessageGranted
                }
            },
            onSuccess = { canSendMessage = it },
            onError = {
                logError("Error checking can send message permissions")
            }
        )
    }

    /**
     * Runs on every permission check, so each inbox load subscribes again. Each conversation id
     * received goes to onNewConversationMessage.
     */
    @Throws(AblyException::class)
    fun subscribeNewConversation() {
        ablyRealtime.subscribeToNewConversationChannel(institutionId, userId) { convId ->
            onNewConversationMessage(convId)
        }
    }

    /**
     * Fetches the full conversation and puts it at index 0. If it is already first, it is replaced
     * in place; if it is elsewhere, it is removed and reinserted; if it is absent, it is inserted.
     * For ids [5,8,9] and incoming 9, the list becomes [9,5,8].
     */
    private fun onNewConversationMessage(conversationId: Int) {
        subscribeSingle(
            loadConversationDetails.getSingle(LoadConvserationFullDetailsParams(conversationId.toString())),
            onSuccess = {
                val currentConv = conversations.firstOrNull {
                    it.id != null && it.id == conversationId
                }
                if (currentConv != null) {
                    if (conversations.indexOf(currentConv) == 0) {
                        conversations[0] = it
                    } else{
                        conversations.removeAt(conversations.indexOf(currentConv))
                        conversations.add(0, it)
                    }
                } else {
                    conversations.add(0, it)
                }
                notifyObservationsDataChanged.postValue(conversations)
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Sends the inverted mute flag. The local flag flips only after the server succeeds, then the
     * row position is posted for a redraw. Errors are ignored.
     */
    fun onMuteClicked(conversation: Conversation, pos: Int) {
        subscribeSingle(
            muteConversation.getSingle(Params("conversation_id" to conversation.id.toString(), "is_conversation_mute" to !conversation.isMute)),
            onSuccess = {
                conversation.isMute = !conversation.isMute
                updateConversationItem.postValue(pos)
            },
            onError = {}
        )
    }

    /**
     * The conversation's current archived flag decides whether to unarchive or archive it.
     */
    fun onArchiveClicked(conv: Conversation, pos: Int) {
        if (conv.isArchived) {
            callUnArchiveConversation(conv, pos)
        } else {
            callArchiveConversation(conv, pos)
        }
    }

    private fun callUnArchiveConversation(conv: Conversation, pos: Int) {
        subscribeSingle(
            unArchiveConversation.getSingle(Params("conversation_id" to conv.id.toString())),
            onSuccess = {
                archiveConversationItem.postValue(Triple(pos, conv.id ?: 0, it.message))
            },
            onError = {}
        )
    }

    private fun callArchiveConversation(conv: Conversation, pos: Int) {
        subscribeSingle(
            archiveConversation.getSingle(Params("conversation_id" to conv.id.toString())),
            onSuccess = {
                archiveConversationItem.postValue(Triple(pos, conv.id ?: 0, it.message))
            },
            onError = {}
        )
    }

    /**
     * Reuses archiveConversationItem, so the UI handles a deleted row the same way as an archived
     * one.
     */
    fun onDeleteClicked(conv: Conversation, pos: Int) {
        subscribeSingle(
            deleteConversation.getSingle(Params("conversation_id" to conv.id.toString())),
            onSuccess = {
                archiveConversationItem.postValue(Triple(pos, conv.id ?: 0, it.message))
            },
            onError = {}
        )
    }


    /**
     * Same as onDeleteClicked, but calls the group-deletion use case.
     */
    fun onGroupDeleteClicked(conv: Conversation, pos: Int) {
        subscribeSingle(
            deleteGroupConversation.getSingle(Params("conversation_id" to conv.id.toString())),
            onSuccess = {
                archiveConversationItem.postValue(Triple(pos, conv.id ?: 0, it.message))
            },
            onError = {}
        )
    }


    /**
     * Unlike loadConversations, this neither shows the skeleton nor runs the permission check. It
     * hides the loading indicator through setLoadingVisible, and the title uses archived_count for
     * a count above 0.
     */
    fun loadArchivedConversations() {
        type = ARCHIVE
        pageNumber = 1
        subscribeSingle(
            loadConversations.getSingle(Params("institution_id" to institutionId, "page_number" to pageNumber, "type" to type)),
            onSuccess = {
                setLoadingVisible(false)
                conversationsListResponse = it
                showEmptyLayout.postValue(it.conversationList.isEmpty())
                conversations = it.conversationList.toMutableList()
                conversationsListObservable.postValue(conversations)
                if (it.totalUnReadMessage > 0)
                    conversationSelectedTitle.postValue(stringProvider.getString(R.string.archived_count).replacePlaceHolderWithText("{{count}}", it.totalUnReadMessage.toString()))
                else
                    conversationSelectedTitle.postValue(stringProvider.getString(R.string.archived))
            },
            onError = {
                setLoadingVisible(false)
                when (it) {
                    is InstitutionDoesNotExistException -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                    is ParseResponseException -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                    else -> {
                        loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                }
            }
        )
    }

    /**
     * Unsubscribes the channel keyed by the institutionId stored at that moment.
     */
    override fun onCleared() {
        super.onCleared()
        ablyRealtime.unsubscribeNewConversation(institutionId)
    }
}
