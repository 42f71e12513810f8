/*
 * Implements both sides of the messaging event bus as one singleton: every notify call pushes a
 * value into a PublishSubject, and every subscribe call attaches a callback to one of them.
 * Nothing is stored between events. A subject can feed more than one subscribe method, so one
 * notify call can reach several kinds of listener.
 */
package eu.soldebex.android.app.messaging.list.flow

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide bus of the messaging screens; subscribers only see what is published after they
 * subscribe. Refreshing the group details also refreshes the participants shown.
 */
object MessagingStateManager : IMessagingObservable, IMessagingPublisher {

    /**
     * RxJava subjects deliver on the thread that calls onNext, so callbacks run on the publisher's
     * thread.
     */
    private val openConversation = PublishSubject.create<Int>()
    private val refreshConversationList = PublishSubject.create<Boolean>()
    private val openConversationDetails = PublishSubject.create<Pair<Int, Boolean>>()
    private val messageSent = PublishSubject.create<Int>()
    private val conversationSeen = PublishSubject.create<Int>()
    /**
     * Only the event matters; notifyCancelNewMessage always sends true.
     */
    private val cancelNewMessage = PublishSubject.create<Boolean>()
    private val uploadAttachmentSuccess = PublishSubject.create<Int>()
    private val error = PublishSubject.create<Throwable>()
    private val refreshGroupDetails = PublishSubject.create<Boolean>()
    private val resetRecipients = PublishSubject.create<String>()

    override fun notifyOpenConversation(conversationId: Int) = openConversation.onNext(conversationId)

    /**
     * subscribeToRefreshConversationList ignores the Boolean, so false also triggers a refresh.
     */
    override fun notifyToRefreshConversationList(refresh: Boolean) = refreshConversationList.onNext(refresh)

    override fun notifyOpenConversationDetails(conversationId: Int, isGroup: Boolean) =
        openConversationDetails.onNext(conversationId to isGroup)

    override fun notifyNewMessageSent(conversationId: Int) = messageSent.onNext(conversationId)

    override fun notifyConversationSeen(conversationId: Int) = conversationSeen.onNext(conversationId)

    override fun notifyCancelNewMessage() = cancelNewMessage.onNext(true)

    /**
     * Errors travel as ordinary values, so the subject never terminates and later events still
     * flow.
     */
    override fun notifyError(throwable: Throwable) = error.onNext(throwable)

    override fun notifyUploadAttachmentSuccess(conversationId: Int) = uploadAttachmentSuccess.onNext(conversationId)

    override fun notifyToRefreshGroupDetails(refresh: Boolean) = refreshGroupDetails.onNext(refresh)

    override fun notifyToResetRecipients(message: String) = resetRecipients.onNext(message)

    /**
     * The singleton keeps each callback until the returned Disposable is disposed, so callers own
     * that Disposable.
     */
    override fun subscribeOpenConversationObservable(onOpenConversation: (Int) -> Unit): Disposable =
        openConversation.subscribe { onOpenConversation(it) }

    override fun subscribeToRefreshConversationList(onRefresh: () -> Unit): Disposable =
        refreshConversationList.subscribe { onRefresh() }

    override fun subScribeOpenConversationDetails(onOpenDetails: (Int, Boolean) -> Unit): Disposable =
        openConversationDetails.subscribe { onOpenDetails(it.first, it.second) }

    override fun subscribeMessageSent(onMessageSent: (Int) -> Unit): Disposable =
        messageSent.subscribe { onMessageSent(it) }

    override fun subscribeSeenConversation(onConversationSeen: (Int) -> Unit): Disposable =
        conversationSeen.subscribe { onConversationSeen(it) }

    override fun subscribeCancelNewMessage(onCancel: () -> Unit): Disposable =
        cancelNewMessage.subscribe { onCancel() }

    /**
     * Shares the upload subject with subscribeUploadAttachmentSuccess but drops the conversation
     * id; one notifyUploadAttachmentSuccess reaches both kinds of subscriber.
     */
    override fun subscribeUploadSuccess(onUploadSuccess: () -> Unit): Disposable =
        uploadAttachmentSuccess.subscribe { onUploadSuccess() }

    override fun subscribeUploadAttachmentSuccess(onUploadSuccess: (Int) -> Unit): Disposable =
        uploadAttachmentSuccess.subscribe { onUploadSuccess(it) }

    override fun subscribeOnError(onError: (Throwable) -> Unit): Disposable = error.subscribe { onError(it) }

    /**
     * This and subscribeToRefreshGroupInfo both fire on every notifyToRefreshGroupDetails,
     * whatever Boolean it carries.
     */
    override fun subscribeToRefreshParticipants(onRefresh: () -> Unit): Disposable =
        refreshGroupDetails.subscribe { onRefresh() }

    override fun subscribeToRefreshGroupInfo(onRefresh: () -> Unit): Disposable =
        refreshGroupDetails.subscribe { onRefresh() }

    override fun subscribeToResetRecipients(onReset: (String) -> Unit): Disposable =
        resetRecipients.subscribe { onReset(it) }
}
