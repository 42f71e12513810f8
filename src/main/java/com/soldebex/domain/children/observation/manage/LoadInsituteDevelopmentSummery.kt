/*
 * Fetches the development summary for the institute of the current session. The session's
 * institute is resolved first, its id is taken from it, and that id is handed to the observation
 * data source, whose Single becomes the use case's result.
 */
package com.soldebex.domain.children.observation.manage

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.InstituteDevelopmentSummery
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInsituteDevelopmentSummery(threadExecutor: ThreadExecutor,
                                     postThreadExecutor: PostThreadExecutor,
                                     private val sessionManager: ISessionManager,
                                     private val observationDataSource: ObservationDataSource)
    :
        BaseSingleUseCase<InstituteDevelopmentSummery, Params>(threadExecutor, postThreadExecutor) {

    /**
     * The params argument is never read. An error from the session lookup ends the chain before
     * the data source is called.
     */
    override fun buildUseCaseSingle(param: Params?): Single<InstituteDevelopmentSummery> {
        return sessionManager.getCurrentInstitute()
                .flatMap { Single.just(it.id) }
                .flatMap { observationDataSource.getInstituteDevelopmentSummery(it) }
    }

}
