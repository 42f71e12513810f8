/*
 * Fetches the comments of one observation for the current session's institute. The institute id is
 * looked up first, then handed to the data source with the observation id from the params. The
 * data source's list is emitted unchanged.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class GetObservationComments(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val observationDataSource: ObservationDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ObservationCommentModel>>(threadExecutor, postThreadExecutor) {

    companion object {

        /**
         * The observation id is expected as a String under this key. If it is absent, the cast
         * fails and the Single errors.
         */
        val PARAM_OBSERVATION_ID = "observation_id"

    }

    override fun buildUseCaseSingle(params: Params): Single<List<ObservationCommentModel>> {

        return sessionManager.getCurrentInstitute()
            .flatMap {

                observationDataSource.getObservationComments(
                    it.id,
                    params.map[PARAM_OBSERVATION_ID] as String
                )

            }

    }

}
