/*
 * Tags children through the gallery data source and chains the change notice on doOnSuccess, so
 * subscribers are told only after the data source call succeeds.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Tags the children under "children" in the attachment under "attachment_id" and tells the
 * gallery that the attachment's tags changed.
 */
class TagChildInImage(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val galleryDataSource: GalleryDataSource,
        private val tagAttachmentPublisher: ITagAttachmentPublisher) :
        BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> {
        // The id is read once so that the notice names the same attachment that was tagged.
        val attachmentId = params.get<String>("attachment_id")
        return galleryDataSource.tagChildInImage(attachmentId, params.get<List<ChildTagItemModel>>("children"))
                .doOnSuccess { tagAttachmentPublisher.notifyAttachmentTagsChanged(attachmentId) }
    }
}
