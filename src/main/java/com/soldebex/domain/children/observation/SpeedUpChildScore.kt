/*
 * Asks the observation data source to speed up a child's score for the institute currently held by
 * the session manager. The age-child and sub-section ids and the optional age band id come from
 * the params map.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class SpeedUpChildScore(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        val observationDataSource: ObservationDataSource,
                        val sessionManager: ISessionManager) :
    BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return sessionManager.getCurrentInstitute().flatMap {
            // The casts of age_child_id and sub_section_id throw if a key is missing or holds a
            // non-String value, and inside flatMap that becomes an error of the returned Single.
            return@flatMap observationDataSource.speedUpChildScore(it.id,
                    params.map["age_child_id"] as String,
                    params.map["sub_section_id"] as String,
                    // a missing key or a value that is not a String is passed as null
                    if (params.map.containsKey("age_band_id")) params.map["age_band_id"] as? String else null)
        }
    }
}
