/*
 * Fetches the details of one observation for the institute that the session has currently
 * selected. The current institute is resolved first. Its id and the observation id from the params
 * then go to the data source.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class GetObservationDetails(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        val observationDataSource: ObservationDataSource,
        val sessionManager: ISessionManager) :
        BaseSingleUseCase<ObservationDetailsModel>(threadExecutor,
                postThreadExecutor) {

    /**
     * The work runs in two steps, and flatMap makes sure the details request starts only after the
     * institute Single succeeds. An error from either step ends the chain with that error.
     */
    override fun buildUseCaseSingle(params: Params): Single<ObservationDetailsModel> {

        return sessionManager.getCurrentInstitute()
                .flatMap {
                    observationDataSource.getObservationDetails(it.id,
                            params.get<String>(OBSERVATION_ID))
                }
    }

    companion object {

        /**
         * Callers must put the observation id in Params under this key, because it is read back as
         * a String.
         */
        const val OBSERVATION_ID = "observation_id"
    }
}
