/*
 * Saves a pending observation under an institute id passed in Params, or under the session's
 * current institute when none is given, and notifies the development status publisher once the
 * save succeeds. The branch taken also picks the notification: an explicit institute sends an
 * update, while the session path sends a creation event that carries the result message.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddPendingObservation(threadExecutor: ThreadExecutor,
                            postThreadExecutor: PostThreadExecutor,
                            val observationDataSource: ObservationDataSource,
                            private val sessionManager: ISessionManager,
                            private val observationPublisher: IChildDevelopmentStatusPublisher) : BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        // An absent key and an empty string both give length 0, so institute_id = "" falls through
        // to the session branch just as a missing key does.
        val instituteId = if (params.map?.containsKey(PARAM_INSTITUTE_ID)!!) params.map?.get(PARAM_INSTITUTE_ID) as? String as String else ""
        if (instituteId.length > 0) {
            // notifyObservationUpdated sits in doOnSuccess, so a failed save publishes nothing.
            return observationDataSource.addPendingObservation(params.map?.get(PARAM_INSTITUTE_ID) as? String as String,
                    params.map?.get(PARAM_OBSERVATION) as? AddPendingObservationRequest as AddPendingObservationRequest).doOnSuccess { observationPublisher.notifyObservationUpdated() }
        } else {
            return sessionManager.getCurrentInstitute().flatMap {
                // Inside doOnSuccess, it is the AddPostResult rather than the institute, so the
                // publisher receives the result's message.
                observationDataSource.addPendingObservation(it.id,
                        params.map?.get(PARAM_OBSERVATION) as? AddPendingObservationRequest as AddPendingObservationRequest).doOnSuccess { observationPublisher.notifyObservationCreated(it.message) }
            }
        }
    }

    companion object {
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_OBSERVATION = "extra_observation"
        const val PARAM_OBSERVATION_ID = "observation_id"
    }
}
