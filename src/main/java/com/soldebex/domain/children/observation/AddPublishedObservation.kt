/*
 * Publishes an observation directly under the session's current institute and emits the data
 * source's AddPostResult. The AddPublishedObservationRequest is read from Params under
 * PARAM_OBSERVATION.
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

class AddPublishedObservation(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              val observationDataSource: ObservationDataSource,
                              private val sessionManager: ISessionManager,
                              private val observationPublisher: IChildDevelopmentStatusPublisher) : BaseSingleUseCase<AddPostResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<AddPostResult> {
        // The institute lookup runs first, so if the session emits an error, no request reaches
        // the data source.
        return sessionManager.getCurrentInstitute().flatMap {
            // The request is cast only when the institute arrives. A missing or wrongly typed
            // entry throws there and fails the Single.
            observationDataSource.addPublishedObservation(it.id, params.map?.get(PARAM_OBSERVATION) as? AddPublishedObservationRequest as AddPublishedObservationRequest).doOnSuccess {  }
        }
    }

    companion object {
        const val PARAM_OBSERVATION = "extra_observation"
    }
}
