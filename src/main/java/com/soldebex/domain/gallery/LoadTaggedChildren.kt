/*
 * Passes one attachment id from the params to the gallery data source and returns that
 * attachment's tagged children unchanged.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads the children tagged in the attachment given under "attachment_id".
 */
class LoadTaggedChildren(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val galleryDataSource: GalleryDataSource) :
        BaseSingleUseCase<List<ChildTagItemModel>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<ChildTagItemModel>> =
            galleryDataSource.loadTaggedChildren(params.get<String>("attachment_id"))
}
