/*
 * Loads one page of activities for the current institute by chaining the institute lookup into the
 * data-source request.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadActivities(threadExecutor: ThreadExecutor,
                     postThreadExecutor: PostThreadExecutor,
                     private val sessionManager: ISessionManager,
                     private val activitiesDataSource: ActivitiesDataSource) : BaseSingleUseCase<ActivitiesModel, LoadActivitiesParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadActivitiesParams?): Single<ActivitiesModel> {
        // The institute id comes from the session, not from the params; when params is null, page
        // 1 is requested, so the call becomes loadActivities(id, 1).
        return sessionManager.getCurrentInstitute().flatMap {
            activitiesDataSource.loadActivities(it.id, params?.page ?: 1)
        }
    }


}
