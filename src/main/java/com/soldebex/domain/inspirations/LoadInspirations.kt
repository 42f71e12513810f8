/*
 * Loads one page of inspirations for the session's current institute: the institute is resolved
 * first, then its id, a status filter and a page number go to the data source.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInspirations(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<PagedList<InspirationModel>, LoadInspirationsParams>
    (threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadInspirationsParams?):
            Single<PagedList<InspirationModel>> {

        // The data source is called only after the institute is emitted, so a failed lookup means
        // nothing is loaded.
        return sessionManager.getCurrentInstitute().flatMap {
            // Null params or fields fall back to status "" and page 1.
            inspirationsDataSource.loadInspirations(it.id, params?.status ?: "",
                params?.pageNumber ?: 1)
        }
    }
}
