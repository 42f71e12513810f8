/*
 * Callers register a callback per channel through the subscribe methods and release channels
 * through the unsubscribe ones. The only method that sends anything is the typing-state publisher.
 * Conversation events arrive as raw Ably messages or, for deletions and typing, as domain
 * entities, and counters arrive as unseen counts.
 */
package eu.soldebex.android.app.realtime

import com.soldebex.domain.entities.DeletedMessage
import com.soldebex.domain.entities.TypingInfo

import io.ably.lib.types.Message

/**
 * Live updates pushed by the server: conversation events, unseen counters, surveys, news feed and
 * access changes. Each subscription is keyed by the institution, conversation or user it belongs to.
 */
interface IRealTimeManager {

    fun subscribeToConversationChannelMessageSeen(conversationId: String, onMessageSeen: (message: Message) -> Unit)

    /**
     * Unlike the other conversation subscriptions, this one also takes a user id.
     */
    fun subscribeToConversationChannelMessageDeliverd(conversationId: String, userId: String, onMessageDeliverd: (message: Message) -> Unit)

    fun subscribeToConversationDeleteMessages(conversationId: String, onMessageDeleted: (message: DeletedMessage) -> Unit)

    fun publishMessageTypingState(conversationId: String, typingInfo: TypingInfo)

    fun subscribeToConversationChannelTypingIndicators(conversationId: String, onReceiveNewMessage: (message: TypingInfo) -> Unit)

    fun subscribeToNotificationsCounterChannel(institutionId: String, userId: String, onNotificationsCounterUpdated: (unseenCount: Int) -> Unit)

    fun unSubscribeToNotificationsCounterChannel(institutionId: String, userId: String)

    /**
     * Takes only the conversation id, whereas the counter, survey and access unsubscribes also
     * take a user id.
     */
    fun unSubscribeToConversationChannel(conversationId: String)

    fun subscribeToConversationChannelNewMessages(conversationId: String, onReceiveNewMessage: (message: Message) -> Unit)

    fun unSubscribeInstitutionChannel(institutionId: String)

    fun subscribeToConversationsCounterChannel(institutionId: String, userId: String, onMessageCounterUpdated: (unseenCount: Int) -> Unit)

    fun unSubscribeToConversationsCounterChannel(institutionId: String, userId: String)

    /**
     * The new conversation arrives as an Int id, while the conversation methods here take String
     * ids.
     */
    fun subscribeToNewConversationChannel(institutionId: String, userId: String, onNewConversation: (conversationId: Int) -> Unit)

    /**
     * Keyed by institution alone, although the matching subscribe also takes a user id.
     */
    fun unsubscribeNewConversation(institutionId: String)

    fun subscribeToSurveyChannel(institutionId: String, userId: String, onSurveyInstanceIdReceived: (surveyInstanceId: String) -> Unit)

    /**
     * Keyed by user alone, with no institution id.
     */
    fun subscribeToNewsFeedChannel(userId: String, onNewsFeedUpdate: (isInstitution: Boolean, isUser: Boolean, isActivity: Boolean) -> Unit)

    fun unSubscribeSurveyChannel(institutionId: String, userId: String)

    fun subscribeToAccessAppChannel(institutionId: String, userId: String, onCanAccessReceived: (Boolean) -> Unit)

    fun unSubscribeAccessAppChannel(institutionId: String, userId: String)

    /**
     * Takes no key at all, unlike every other subscription here.
     */
    fun subscribeToBeamerNewPost(onNewPost: () -> Unit)
}
