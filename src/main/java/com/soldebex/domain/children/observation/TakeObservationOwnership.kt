/*
 * Takes ownership of one observation for the current institute, then notifies the child
 * development status publisher that an observation status changed. The session manager supplies
 * the institute id, and the params map supplies the observation id for the data source call.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class TakeObservationOwnership(threadExecutor: ThreadExecutor,
                               postThreadExecutor: PostThreadExecutor,
                               private val observationDataSource: ObservationDataSource,
                               private val sessionManager: ISessionManager,
                               private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher)
    : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    companion object {
        /**
         * Callers must put the observation id under this key as a String; a missing or non-String
         * value makes the cast fail and the Single errors.
         */
        val PARAM_OBSERVATION_ID = "observation_id"
    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return sessionManager.getCurrentInstitute().flatMap {
            return@flatMap observationDataSource.takeObservationOwnerShip(it.id, params.map[PARAM_OBSERVATION_ID] as String)
        }.doOnSuccess {
            childDevelopmentStatusPublisher.notifyObservationStatusChanged()
        }
    }
}
