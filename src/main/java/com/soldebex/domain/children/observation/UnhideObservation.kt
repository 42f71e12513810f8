/*
 * Unhides one observation for the current institute, reading the id from a typed
 * UnhideObservationParams of the v2 base use case rather than from a key map.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class UnhideObservation(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        val observationDataSource: ObservationDataSource,
                        val sessionManager: ISessionManager) : BaseSingleUseCase<BaseResult, UnhideObservationParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: UnhideObservationParams?): Single<BaseResult> {
       return sessionManager.getCurrentInstitute().flatMap {
            // A null params object or a null observation id sends an empty id to the data source
            // instead of failing here.
            return@flatMap observationDataSource.unhideObservation(it.id, params?.observationId ?: "")
        }
    }

}
