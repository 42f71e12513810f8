/*
 * Loads one page of a child's gallery for the current session's institute. The institute lookup
 * runs first, and flatMap passes its id to the data source along with the child id, type and page.
 * An error from the lookup ends the Single without calling the data source.
 */
package com.soldebex.domain.children.gallery

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildGalleryModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildGallery(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildGalleryModel, LoadChildGalleryParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildGalleryParams?): Single<ChildGalleryModel> {
        return sessionManager.getCurrentInstitute()
            .flatMap {
            // If params is null, the child id and type fall back to empty strings and the page to
            // 1. The data source is still called rather than the use case failing.
            childrenDataSource.loadChildGallery(
                params?.childID ?: "",
                params?.type ?: "",
                params?.page ?: 1,
                it.id
                )

        }
    }
}
