/*
 * Removes a tag through the gallery data source and publishes an attachment change from
 * doOnSuccess.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Removes the tag under "tag_id"; when "attachment_id" is given, the gallery is told that the
 * attachment's tags changed.
 */
class RemoveChildTagInImage(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val galleryDataSource: GalleryDataSource,
        private val tagAttachmentPublisher: ITagAttachmentPublisher) :
        BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> =
            galleryDataSource.removeChildTagInImage(params.get<String>("tag_id"))
                    .doOnSuccess {
                        // Without an attachment id, the removal still succeeds, but no subscriber
                        // is told about it.
                        params.getParamValue<String>("attachment_id")?.let(tagAttachmentPublisher::notifyAttachmentTagsChanged)
                    }
}
