/*
 * Loads a page of inspirations related to a given inspiration for the session's current institute,
 * resolving the institute first and then passing its id and the paging values to the data source.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadRelatedInspirations(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<PagedList<InspirationModel>, LoadRelatedInspirationsParams>
    (threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadRelatedInspirationsParams?): Single<PagedList<InspirationModel>> {

        return sessionManager.getCurrentInstitute().flatMap {
            // Each field defaults on its own, so with null params the request uses an empty
            // inspiration id, page 1 and 3 items per page.
            inspirationsDataSource.loadRelatedInspirations(
                it.id,
                params?.inspirationID ?: "",
                params?.pageNumber ?: 1, params?.perPage ?: 3
            )
        }
    }
}
