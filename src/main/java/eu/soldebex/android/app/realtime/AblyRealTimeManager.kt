/*
 * Bridges the app to Ably realtime messaging through one client that every method shares. Each
 * method looks up a named channel, attaches a listener for one event name and turns each incoming
 * message into a plain callback value. Conversation events sit on per-conversation channels.
 * Counters, surveys and access changes share one per-institution channel and are told apart by a
 * user-id suffix on the event name. Payloads arrive as Gson JsonObject and are either mapped to
 * domain entities or read field by field. Unsubscribe calls rebuild the same names from their ids,
 * so they must receive the same id strings used to subscribe.
 */
package eu.soldebex.android.app.realtime

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.soldebex.domain.entities.DeletedMessage
import com.soldebex.domain.entities.TypingInfo

import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.types.AblyException
import io.ably.lib.types.Message

class AblyRealTimeManager : IRealTimeManager {
    /**
     * Created once at construction, so every channel lookup below goes through this client's
     * channel registry.
     */
    private val realtime = AblyRealtime("YOUR_ABLY_API_KEY")

    override fun subscribeToConversationChannelMessageSeen(
        conversationId: String,
        onMessageSeen: (message: Message) -> Unit
    ) {
        // Conversation id "42" yields channel "channelConversation-42", the same channel used for
        // new, deleted and typing events.
        realtime.channels["channelConversation-" + conversationId].subscribe(
            "seenMessage"
        ) { message ->
            message?.let {
                onMessageSeen(it)
            }
        }
    }

    override fun subscribeToConversationChannelMessageDeliverd(
        conversationId: String,
        userId: String,
        onMessageDeliverd: (message: Message) -> Unit
    ) {
        // Delivery receipts use one global channel keyed by event name instead, e.g. user "7" and
        // conversation "42" listen for "deliverMessage-7-42". Because the channel is not a
        // conversation channel, unSubscribeToConversationChannel does not detach this listener.
        realtime.channels["deliveredMessages"].subscribe(
            "deliverMessage-" + userId + "-" + conversationId
        ) { message ->
            message?.let {
                onMessageDeliverd(it)
            }
        }
    }

    override fun subscribeToConversationDeleteMessages(
        conversationId: String,
        onMessageDeleted: (message: DeletedMessage) -> Unit
    ) {
        realtime.channels["channelConversation-" + conversationId].subscribe(
            "deleteMessage"
        ) { message ->
            message?.let {
                // The payload is cast to JsonObject before Gson maps its fields onto
                // DeletedMessage, so a payload of any other type throws inside the listener
                // instead of reaching the callback.
                val deletedMessage = Gson().fromJson(it.data as JsonObject, DeletedMessage::class.java)
                onMessageDeleted(deletedMessage)
            }
        }
    }

    override fun publishMessageTypingState(conversationId: String, typingInfo: TypingInfo) {
        // Publishing failures are caught and logged here, so a typing update that cannot be sent
        // never reaches the caller as an exception.
        try {
            realtime.channels["channelConversation-" + conversationId].publish(
                "messageTyping",
                Gson().toJsonTree(typingInfo)
            )
        } catch (e: Exception) {
            logError(this, "Error publishing message typing state", e)
        }
    }

    override fun subscribeToConversationChannelTypingIndicators(
        conversationId: String,
        onReceiveNewMessage: (message: TypingInfo) -> Unit
    ) {
        realtime.channels["channelConversation-" + conversationId].subscribe(
            "messageTyping"
        ) { message ->
            message?.let {
                val typing = Gson().fromJson(it.data as JsonObject, TypingInfo::class.java)
                onReceiveNewMessage(typing)
            }
        }
    }

    override fun subscribeToNotificationsCounterChannel(
        institutionId: String,
        userId: String,
        onNotificationsCounterUpdated: (unseenCount: Int) -> Unit
    ) {
        realtime.channels["channelInstitution-" + institutionId].subscribe(
            "unseenNotificationsCount-" + userId
        ) { message ->
            val data: JsonObject = message.data as JsonObject
            // A payload such as {"unseenCount": 3} yields 3. Unlike the conversation handlers, the
            // message is not null-checked first.
            onNotificationsCounterUpdated(data.getAsJsonPrimitive("unseenCount").asInt)
        }
    }

    override fun unSubscribeToNotificationsCounterChannel(
        institutionId: String,
        userId: String
    ) {
        // Only this user's event name is targeted, unlike unSubscribeInstitutionChannel.
        realtime.channels["channelInstitution-" + institutionId].unsubscribe(
            "unseenNotificationsCount-" + userId,
            null
        )
    }

    override fun unSubscribeToConversationChannel(conversationId: String) {
        // With no arguments, every listener on the conversation channel is removed at once,
        // covering new, seen, deleted and typing events.
        realtime.channels["channelConversation-" + conversationId].unsubscribe()
    }

    override fun subscribeToConversationChannelNewMessages(
        conversationId: String,
        onReceiveNewMessage: (message: Message) -> Unit
    ) {
        realtime.channels["channelConversation-" + conversationId].subscribe("newMessage") { message ->
            message?.let {
                onReceiveNewMessage(it)
            }
        }
    }

    override fun unSubscribeInstitutionChannel(institutionId: String) {
        // Drops every listener on the shared institution channel, which includes the counter,
        // survey and access listeners of all the methods that use it.
        realtime.channels["channelInstitution-" + institutionId].unsubscribe()
    }

    override fun subscribeToConversationsCounterChannel(
        institutionId: String,
        userId: String,
        onMessageCounterUpdated: (unseenCount: Int) -> Unit
    ) {
        realtime.channels["channelInstitution-" + institutionId]
            .subscribe("unreadMessagesCount-" + userId) { message ->
                Log.e(
                    "unReadMessagesCount", message.toString()
                )
                val data: JsonObject = message.data as JsonObject
                // The key here is "unreadCount", not "unseenCount", e.g. {"unreadCount": 5} yields
                // 5.
                onMessageCounterUpdated(data.getAsJsonPrimitive("unreadCount").asInt)
            }
    }

    override fun unSubscribeToConversationsCounterChannel(
        institutionId: String,
        userId: String
    ) {
        realtime.channels["channelInstitution-" + institutionId]
            .unsubscribe("unreadMessagesCount-" + userId, null)
        logDebug(this, "UnSubscribed: $institutionId $userId")
    }

    /**
     * The annotation declares AblyException for Java callers, since Kotlin itself does not enforce
     * checked exceptions.
     */
    @Throws(AblyException::class)
    override fun subscribeToNewConversationChannel(
        institutionId: String,
        userId: String,
        onNewConversation: (conversationId: Int) -> Unit
    ) {
        // New conversations use a separate "unreadConversation-" channel per institution, and
        // unsubscribeNewConversation clears all its listeners.
        realtime.channels["unreadConversation-" + institutionId]
            .subscribe("unreadConversation-" + userId) { message ->
                val data: JsonObject = message.data as JsonObject
                onNewConversation(data.getAsJsonPrimitive("conversationId").asInt)
            }
    }

    override fun unsubscribeNewConversation(institutionId: String) {
        realtime.channels["unreadConversation-" + institutionId].unsubscribe()
    }

    override fun subscribeToSurveyChannel(
        institutionId: String,
        userId: String,
        onSurveyInstanceIdReceived: (surveyInstanceId: String) -> Unit
    ) {
        realtime.channels["channelInstitution-" + institutionId]
            .subscribe("newUserSurvey-" + userId) { message ->
                val data: JsonObject = message.data as JsonObject
                // Read as a string rather than a number, so the id is passed through unchanged.
                val surveyInstanceId = data.getAsJsonPrimitive("survey_instance_id").asString
                onSurveyInstanceIdReceived(surveyInstanceId)
            }
    }

    override fun subscribeToNewsFeedChannel(
        userId: String,
        onNewsFeedUpdate: (isInstitution: Boolean, isUser: Boolean, isActivity: Boolean) -> Unit
    ) {
        // The channel is already per user, and the event name repeats the user id.
        realtime.channels["userChannel-" + userId].subscribe("newNewsfeed-" + userId) { message ->
            val data: JsonObject = message.data as JsonObject
            // For {"institute":true,"user":false,"activities":true} the callback receives (true,
            // false, true).
            val isInstitution = data.getAsJsonPrimitive("institute").asBoolean
            val isUser = data.getAsJsonPrimitive("user").asBoolean
            val isActivity = data.getAsJsonPrimitive("activities").asBoolean
            onNewsFeedUpdate(isInstitution, isUser, isActivity)
        }
    }

    override fun unSubscribeSurveyChannel(institutionId: String, userId: String) {
        realtime.channels["channelInstitution-" + institutionId]
            .unsubscribe("newUserSurvey-" + userId, null)
    }

    override fun subscribeToAccessAppChannel(
        institutionId: String,
        userId: String,
        onCanAccessReceived: (Boolean) -> Unit
    ) {
        realtime.channels["channelInstitution-" + institutionId]
            .subscribe("userAccessRestricted-" + userId) { message ->
                val data: JsonObject = message.data as JsonObject
                // The key contains a hyphen, so it must match the publisher exactly.
                val canAccess = data.getAsJsonPrimitive("can-access").asBoolean
                onCanAccessReceived(canAccess)
            }
    }

    override fun unSubscribeAccessAppChannel(institutionId: String, userId: String) {
        realtime.channels["channelInstitution-" + institutionId]
            .unsubscribe("userAccessRestricted-" + userId, null)
    }

    override fun subscribeToBeamerNewPost(onNewPost: () -> Unit) {
        // The payload is ignored, and every "newPost" event on the global "beamer" channel
        // triggers the callback.
        realtime.channels["beamer"].subscribe("newPost") {
            onNewPost()
        }
    }
}
