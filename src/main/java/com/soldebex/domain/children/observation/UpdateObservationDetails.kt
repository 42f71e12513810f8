/*
 * Updates a published observation for the current institute and, when the caller includes a
 * status, pushes the returned message to the child development publisher. The session's institute
 * id, the observation id and the AddPublishedObservationRequest feed the data source call, and the
 * notification runs in its doOnSuccess.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class UpdateObservationDetails(threadExecutor: ThreadExecutor,
                               postThreadExecutor: PostThreadExecutor,
                               val observationDataSource: ObservationDataSource,
                               val sessionManager: ISessionManager,
                               private val observationPublisher: IChildDevelopmentStatusPublisher)
    : BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {

    companion object {
        /**
         * PARAM_OBSERVATION_ID must map to a String and PARAM_OBSERVATION to an
         * AddPublishedObservationRequest, or the casts fail and the Single errors;
         * OBSERVATION_STATUS is optional.
         */
        const val PARAM_OBSERVATION_ID = "extra_observation_id"
        const val PARAM_OBSERVATION = "extra_observation"
        const val OBSERVATION_STATUS = "observation_status"
    }

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        return sessionManager.getCurrentInstitute().flatMap {
            return@flatMap observationDataSource.updateObservation(it.id,
                    params.map[PARAM_OBSERVATION_ID] as String,
                    params.map[PARAM_OBSERVATION] as AddPublishedObservationRequest).doOnSuccess {

                // Notifies only when the key is present and its value is a non-null String, so a
                // status of 42 or null is skipped. The status value itself is never forwarded,
                // only the result's message.
                if (params.contains(OBSERVATION_STATUS)) {
                    val observationStatus: String? = params.map[OBSERVATION_STATUS] as? String
                    if (observationStatus != null) observationPublisher.notifyObservationDataUpdate(it.message)
                }
            }
        }
    }

}
