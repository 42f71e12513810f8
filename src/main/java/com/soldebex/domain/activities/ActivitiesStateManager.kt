/*
 * Implements both the publisher and the observable activity interfaces on one set of
 * PublishSubjects. Each notify method pushes a value into one subject, and the matching on method
 * subscribes a callback to that same subject. Two-argument events travel as a Pair and are split
 * again before the callback runs. Only onNext is ever called on these private subjects, so none of
 * them completes or errors.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * A single process-wide hub for child activity events; subscribers only hear what is published
 * after they subscribe and must dispose the returned Disposable themselves.
 */
object ActivitiesStateManager : IActivitiesStatePublisher, IActivitiesStateObservable {

    private val activityCreated = PublishSubject.create<Unit>()
    private val replyAdded = PublishSubject.create<String>()
    private val replyMarked = PublishSubject.create<Unit>()
    private val commentAdded = PublishSubject.create<Pair<Long, NewsFeedCommentActionsModel>>()
    private val commentMediaUploadFailed = PublishSubject.create<Pair<Attachment, Exception>>()

    /**
     * PublishSubject runs each current subscriber's callback synchronously on the thread that
     * calls notify, before this returns.
     */
    override fun notifyActivityCreated() = activityCreated.onNext(Unit)

    override fun notifyReplyAdded(message: String) = replyAdded.onNext(message)

    override fun notifyOnReplyMarked() = replyMarked.onNext(Unit)

    override fun notifyMediaCommentAdded(attachmentUniqueId: Long, commentModel: NewsFeedCommentActionsModel) =
        commentAdded.onNext(attachmentUniqueId to commentModel)

    override fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception) =
        commentMediaUploadFailed.onNext(attachment to exception)

    /**
     * Subscribes with an onNext handler only. If a callback throws, RxJava hands the error to its
     * global error handler, and that subscription ends.
     */
    override fun onCommentAdded(onCommentAdded: (Long, NewsFeedCommentActionsModel) -> Unit): Disposable =
        commentAdded.subscribe { onCommentAdded(it.first, it.second) }

    override fun onCommentMediaUploadFailed(onUploadCommentMediasFailed: (Attachment, Exception) -> Unit): Disposable =
        commentMediaUploadFailed.subscribe { onUploadCommentMediasFailed(it.first, it.second) }

    override fun onActivityCreated(onActivityCreated: () -> Unit): Disposable =
        activityCreated.subscribe { onActivityCreated() }

    override fun onReplyAdded(onReplyAdded: (String) -> Unit): Disposable = replyAdded.subscribe { onReplyAdded(it) }

    override fun onReplyMarked(onReplyMarked: () -> Unit): Disposable = replyMarked.subscribe { onReplyMarked() }
}
