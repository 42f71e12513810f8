/*
 * Gives each news feed event its own PublishSubject. A notify method pushes its arguments into one
 * subject, packed as a Pair or Triple when there are several. The matching subscribe method
 * unpacks them and calls the listener with each value. The object lives for the whole process, so
 * each returned Disposable must be disposed, or the subject keeps holding the listener.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The process-wide news feed bus; subscribers only see what is published after they subscribe.
 */
object NewsFeedStateManager : INewsFeedPublisher, INewsFeedObservable {

    private val postCreated = PublishSubject.create<String>()
    /**
     * Only ever receives true, so every isForceRefresh that subscribers get from this object is
     * true.
     */
    private val refreshNewsFeed = PublishSubject.create<Boolean>()
    /**
     * first is isNewPost and second is the added or edited item; subscribleOnAddEditNewsFeed
     * splits the Pair back into these two arguments.
     */
    private val addEditNewsFeed = PublishSubject.create<Pair<Boolean, NewsFeedBaseItemModel>>()
    /**
     * Like draftUpdated, this subject only ever receives true, so the Boolean carries no choice.
     */
    private val draftCreated = PublishSubject.create<Boolean>()
    private val draftUpdated = PublishSubject.create<Boolean>()
    /**
     * Holds the newsfeed id, the attachment unique id and the comment model in that order, and
     * subscribeNewsFeedCommentAdded reads them in the same order.
     */
    private val commentAdded = PublishSubject.create<Triple<String, Long, NewsFeedCommentActionsModel>>()
    private val newsFeedRejected = PublishSubject.create<Pair<String, String>>()
    /**
     * The failure travels as an onNext value rather than through onError, so the subject is never
     * terminated and later failures still reach subscribers.
     */
    private val commentMediaUploadFailed = PublishSubject.create<Pair<Attachment, Exception>>()

    override fun notifyPostCreated(message: String) = postCreated.onNext(message)

    // A refresh asked for by a publisher is always a forced one.
    override fun notifyRefreshNewsFeed() = refreshNewsFeed.onNext(true)

    /**
     * For example, notifyAddEditNewsFeedObservable(true, item) reaches subscribers as the Pair
     * (true, item).
     */
    override fun notifyAddEditNewsFeedObservable(isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) =
        addEditNewsFeed.onNext(isNewPost to newsFeedBaseItemModel)

    override fun notifyDraftCreated() = draftCreated.onNext(true)

    override fun notifyDraftUpdated() = draftUpdated.onNext(true)

    override fun notifyMediaCommentAdded(newsFeedId: String, attachmentUniqueId: Long, commentModelView: NewsFeedCommentActionsModel) =
        commentAdded.onNext(Triple(newsFeedId, attachmentUniqueId, commentModelView))

    override fun notifyNewsFeedRemoved(newsFeedId: String, rejectNotification: String) =
        newsFeedRejected.onNext(newsFeedId to rejectNotification)

    override fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception) =
        commentMediaUploadFailed.onNext(attachment to exception)

    /**
     * No scheduler is applied, here or in the other subscribe methods, so the listener runs
     * synchronously on whatever thread calls the matching notify method.
     */
    override fun subscribePostCreated(onPostCreated: (message: String) -> Unit): Disposable =
        postCreated.subscribe { onPostCreated(it) }

    override fun subscribeRefreshNewsFeed(onRefreshNewsFeed: (isForceRefresh: Boolean) -> Unit): Disposable =
        refreshNewsFeed.subscribe { onRefreshNewsFeed(it) }

    override fun subscribleOnAddEditNewsFeed(onAddEditNewsFeed: (isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) -> Unit): Disposable =
        addEditNewsFeed.subscribe { onAddEditNewsFeed(it.first, it.second) }

    override fun subscribeDraftCreated(onDraftCreated: (isDraftCreated: Boolean) -> Unit): Disposable =
        draftCreated.subscribe { onDraftCreated(it) }

    override fun subscribeDraftUpdated(onDraftUpdated: (isDraftUpdated: Boolean) -> Unit): Disposable =
        draftUpdated.subscribe { onDraftUpdated(it) }

    /**
     * Unpacks the Triple in the same order that notifyMediaCommentAdded built it.
     */
    override fun subscribeNewsFeedCommentAdded(onNewsFeedCommentAdded: (newsFeedId: String, attachmentUniqueId: Long, commentModelView: NewsFeedCommentActionsModel) -> Unit): Disposable =
        commentAdded.subscribe { onNewsFeedCommentAdded(it.first, it.second, it.third) }

    override fun subscribeNewsFeedRejected(onNewsFeedRejected: (newsFeedId: String, rejectNotification: String) -> Unit): Disposable =
        newsFeedRejected.subscribe { onNewsFeedRejected(it.first, it.second) }

    override fun subscribeOnCommentMediaUploadFailed(onUploadCommentMediasFailed: (attachment: Attachment, exception: Exception) -> Unit): Disposable =
        commentMediaUploadFailed.subscribe { onUploadCommentMediasFailed(it.first, it.second) }
}
