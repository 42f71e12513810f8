/*
 * Resolves the current institute from the session manager, then requests one page of matching
 * children from the gallery data source for that institute's id.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads one page of the current institute's children matching "keyword"; "page" defaults to 1.
 */
class LoadChildrenToTagByAdmin(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val galleryDataSource: GalleryDataSource,
        private val sessionManager: ISessionManager) :
        BaseSingleUseCase<List<ChildTagItemModel>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<ChildTagItemModel>> =
            sessionManager.currentInstitute.flatMap {
                // A missing keyword is sent as an empty keyword rather than failing.
                galleryDataSource.loadChildrenToTagByAdmin(it.id, params.getParamValue<String>("keyword") ?: "",
                        params.getParamValue<Int>("page") ?: 1)
            }
}
