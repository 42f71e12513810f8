/*
 * Declares a use case that produces a BaseResult for observations. It is constructed with the same
 * executors, data source and session manager as the other use cases in this package.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class ObservationChangeRequest(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        val observationDataSource: ObservationDataSource,
        val sessionManager: ISessionManager) : BaseSingleUseCase<BaseResult>(threadExecutor,
        postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        TODO("not implemented")
    }


}
