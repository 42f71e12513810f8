/*
 * Acts as a process-wide event bus for inspiration screens: each event kind has its own
 * PublishSubject, a notify method pushes a value onto it, and the matching on method subscribes a
 * callback and returns the Disposable. PublishSubject keeps no history, so a listener only hears
 * events emitted after it subscribes and must subscribe before the producer notifies. Callers own
 * the returned Disposable and should dispose it, because this object lives as long as the process
 * and holds every subscriber until then.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

object InspirationStateManager : IInspirationsStateObservable, IInspirationsStatePublisher {
    /**
     * Pair carries the attachment and its exception in one emission; onCommentMediaUploadFailed
     * unpacks it back into two callback arguments.
     */
    private val onAttachmentUploadFailed = PublishSubject.create<Pair<Attachment, Exception>>()

    override fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception) {
        onAttachmentUploadFailed.onNext(Pair(attachment, exception))
    }

    override fun onCommentMediaUploadFailed(onUploadCommentMediasFailed: (Attachment, Exception) -> Unit): Disposable {
        return onAttachmentUploadFailed.subscribeBy(onNext = { pair -> onUploadCommentMediasFailed(pair.first, pair.second) })
    }

    /**
     * Pairs the attachment unique id with the new comment so that subscribers receive both as
     * separate arguments.
     */
    private val onCommentAddedObservable = PublishSubject.create<Pair<Long, NewsFeedCommentActionsModel>>()

    override fun notifyMediaCommentAdded(attachmentUniqueId: Long, commentModel: NewsFeedCommentActionsModel) {
        onCommentAddedObservable.onNext(Pair(attachmentUniqueId, commentModel))
    }

    override fun onCommentAdded(onCommentAdded: (Long, NewsFeedCommentActionsModel) -> Unit): Disposable {
        return onCommentAddedObservable.subscribeBy(onNext = { pair -> onCommentAdded(pair.first, pair.second) })
    }

    /**
     * The Boolean payload is always true and subscribers ignore it, since only the fact of an
     * emission matters; the deleted and created subjects below work the same way.
     */
    private val toolsSelectedPublishSubject = PublishSubject.create<Boolean>()

    override fun notifyToolsSelected() {
        toolsSelectedPublishSubject.onNext(true)
    }

    override fun onToolsSelected(onToolsSelected: () -> Unit): Disposable {
        return toolsSelectedPublishSubject.subscribe { onToolsSelected() }
    }

    private val inspirationDeletedPublishSubject = PublishSubject.create<Boolean>()

    override fun onInspirationDeleted(onInspirationDeleted: () -> Unit): Disposable {
        return inspirationDeletedPublishSubject.subscribe { onInspirationDeleted.invoke() }
    }

    override fun notifyInspirationDeleted() {
        inspirationDeletedPublishSubject.onNext(true)
    }

    private val inspirationCreatedPublishSubject = PublishSubject.create<Boolean>()

    override fun onInspirationCreated(onInspirationCreated: () -> Unit): Disposable {
        return inspirationCreatedPublishSubject.subscribe { onInspirationCreated.invoke() }
    }

    override fun notifyInspirationCreated() {
        inspirationCreatedPublishSubject.onNext(true)
    }


    /**
     * Delivers exactly the list reference passed to notifySelectedInspirations, and an empty list
     * is emitted like any other.
     */
    private val inspirationsPublishSubject = PublishSubject.create<List<InspirationModel>>()

    override fun onInspirationsSelected(onInspirationsSelected: (List<InspirationModel>) -> Unit): Disposable {
        return inspirationsPublishSubject.subscribe { onInspirationsSelected.invoke(it) }
    }

    override fun notifySelectedInspirations(list: List<InspirationModel>) {
        inspirationsPublishSubject.onNext(list)
    }
}
