/*
 * The sending side of the messaging events: each notify call pushes one event to the subscriptions
 * that IMessagingObservable declares.
 */
package eu.soldebex.android.app.messaging.list.flow

interface IMessagingPublisher {
    fun notifyOpenConversation(conversationId: Int)
    fun notifyToRefreshConversationList(refresh: Boolean)
    /**
     * isGroup tells subscribers whether the details are for a group.
     */
    fun notifyOpenConversationDetails(conversationId: Int, isGroup: Boolean)
    fun notifyNewMessageSent(conversationId: Int)
    fun notifyConversationSeen(conversationId: Int)
    fun notifyCancelNewMessage()
    fun notifyError(throwable: Throwable)
    fun notifyUploadAttachmentSuccess(conversationId: Int)
    fun notifyToRefreshGroupDetails(refresh: Boolean)
    fun notifyToResetRecipients(message: String)
}
