/*
 * Loads the lists that belong to the institute currently held by the session. The current
 * institute is resolved first, and its id then keys the data source request. The params are never
 * read, so any value, including null, is accepted.
 */
package com.soldebex.domain.lists

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionLists
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionLists(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val institutionListsDataSource: InstitutionListsDataSource
) : BaseSingleUseCase<List<InstitutionLists>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<InstitutionLists>> {
        // If the current-institute Single fails, flatMap never calls the data source and the error
        // passes straight through.
        return sessionManager.currentInstitute
            .flatMap {
                institutionListsDataSource.loadInstitutionLists(it.id)
            }
    }

}
