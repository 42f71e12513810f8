/*
 * Adds a comment to one observation in the session's current institute and emits the saved
 * ObservationCommentModel as a Single. The institute id comes from the session manager. The
 * observation id and the comment body come from Params under the two companion keys, so callers
 * must set both before the use case runs.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AddObservationCommentRequest
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddObservationComment(threadExecutor: ThreadExecutor,
                            postThreadExecutor: PostThreadExecutor,
                            val observationDataSource: ObservationDataSource,
                            private val sessionManager: ISessionManager) : BaseSingleUseCase<ObservationCommentModel>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ObservationCommentModel> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Both values are read only after the current institute is emitted. A missing or
            // wrongly typed entry makes the cast throw inside flatMap, and that fails the Single.
            val observationId = params.map?.get(PARAM_OBSERVATION_ID) as? String as String
            val commentRequest = params.map?.get(PARAM_OBSERVATION_COMMENT) as? AddObservationCommentRequest as AddObservationCommentRequest
             observationDataSource.addObservationComment(it.id, observationId, commentRequest)
        }
    }

    companion object {
        const val PARAM_OBSERVATION_COMMENT = "observation_comment"
        const val PARAM_OBSERVATION_ID = "observation_id"
    }
}
