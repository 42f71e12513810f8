/*
 * Backs both hub interfaces with two PublishSubjects, typed as Observable on the subscribe side so
 * that side has no onNext. A subscriber sees only the values sent after it subscribes.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.entities.ChildTagItemModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A single process-wide hub between the gallery and the tagging dialog.
 */
object TagAttachmentStateManager : ITagAttachmentPublisher, ITagAttachmentObservable {

    private val attachmentTagsChanged = PublishSubject.create<String>()
    private val taggedChildren = PublishSubject.create<List<ChildTagItemModel>>()

    override val observable: Observable<String> = attachmentTagsChanged

    override val taggedChildrenObservable: Observable<List<ChildTagItemModel>> = taggedChildren

    /**
     * Emits to the current subscribers synchronously, on the calling thread.
     */
    override fun notifyTagUpdated(taggedChildren: List<ChildTagItemModel>) = this.taggedChildren.onNext(taggedChildren)

    override fun notifyAttachmentTagsChanged(attachmentId: String) = attachmentTagsChanged.onNext(attachmentId)
}
