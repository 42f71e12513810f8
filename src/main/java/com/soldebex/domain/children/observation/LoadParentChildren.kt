/*
 * Returns the children that belong to the logged-in user. The data source reads them once the
 * session has supplied that user, and params are ignored.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadParentChildren(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        val observationDataSource: ObservationDataSource,
        private val sessionManager: ISessionManager) :
        BaseSingleUseCase<List<ChildModel>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<ChildModel>> {
        // This uses map rather than flatMap because getParentChildren returns a plain List instead
        // of a Single, so the lookup runs synchronously inside the map step.
        return sessionManager.getLoggedInUser().map {
            observationDataSource.getParentChildren(it)
        }
    }

}
