package eu.soldebex.android.app.messaging.list.flow

import io.reactivex.disposables.Disposable

/**
 * What the messaging screens tell each other: on tablets the list, the conversation and the
 * new-message panes are separate screens that react to each other through these events.
 */
interface IMessagingObservable {
    fun subscribeOpenConversationObservable(onOpenConversation: (Int) -> Unit): Disposable
    fun subscribeToRefreshConversationList(onRefresh: () -> Unit): Disposable
    fun subScribeOpenConversationDetails(onOpenDetails: (Int, Boolean) -> Unit): Disposable
    fun subscribeMessageSent(onMessageSent: (Int) -> Unit): Disposable
    fun subscribeSeenConversation(onConversationSeen: (Int) -> Unit): Disposable
    fun subscribeCancelNewMessage(onCancel: () -> Unit): Disposable
    fun subscribeUploadSuccess(onUploadSuccess: () -> Unit): Disposable
    fun subscribeUploadAttachmentSuccess(onUploadSuccess: (Int) -> Unit): Disposable
    fun subscribeOnError(onError: (Throwable) -> Unit): Disposable
    fun subscribeToRefreshParticipants(onRefresh: () -> Unit): Disposable
    fun subscribeToRefreshGroupInfo(onRefresh: () -> Unit): Disposable
    fun subscribeToResetRecipients(onReset: (String) -> Unit): Disposable
}
