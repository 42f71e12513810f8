/*
 * Changes the status of one observation in the session's current institute, then notifies the
 * child development status publisher. The observation id and the
 * ChangeObservationStatusRemoteReuest come from Params under the companion keys. The data source's
 * BaseResult is emitted unaltered.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChangeObservationStatusRemoteReuest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ChangeObservationStatus(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        val observationDataSource: ObservationDataSource,
        private val sessionManager: ISessionManager,
        private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Both entries are cast only once the institute is emitted. A missing or mistyped
            // value throws in the lambda and fails the Single.
            val observationId = params.map?.get(ChangeObservationStatus.PARAM_OBSERVATION_ID) as? String as String
            val observationStatus = params.map?.get(PARAM_OBSERVATION_STATUS) as? ChangeObservationStatusRemoteReuest as ChangeObservationStatusRemoteReuest
            observationDataSource.changeObservationStatus(it.id, observationId, observationStatus)
        }.doOnSuccess {
            childDevelopmentStatusPublisher.notifyObservationStatusChanged()
        }
    }

    companion object {
        const val PARAM_OBSERVATION_ID = "observation_id"
        const val PARAM_OBSERVATION_STATUS = "observation_status"
    }
}
