/*
 * Creates an inspiration for the current institute. It first fetches the institute from the
 * session manager, then sends the request with that institute's id, and notifies the state
 * publisher once creation succeeds. The creation call depends on the institute lookup, so an error
 * there ends the chain before any request is sent.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateInspiration(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                        private val sessionManager: ISessionManager,
                        private val inspirationsDataSource: InspirationsDataSource,
                        private val inspirationStatePublisher: IInspirationsStatePublisher) : BaseSingleUseCase<BaseResult, CreateInspirationParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: CreateInspirationParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // Null params fall back to a default-built request.
                    val request = params?.createInspirationsRequest ?: CreateInspirationsRequest()
                    inspirationsDataSource.createInspiration(it.id, request)
                            .doOnSuccess { inspirationStatePublisher.notifyInspirationCreated() }
                }
    }
}
