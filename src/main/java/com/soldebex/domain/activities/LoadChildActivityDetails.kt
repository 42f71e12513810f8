/*
 * Loads the details of one activity as an ActivitiesItemModel, resolving the current institute
 * before querying the data source.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildActivityDetails(threadExecutor: ThreadExecutor,
                               postThreadExecutor: PostThreadExecutor,
                               private val sessionManager: ISessionManager,
                               private val activitiesDataSource: ActivitiesDataSource) : BaseSingleUseCase<ActivitiesItemModel, LoadChildActivityDetailsParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadChildActivityDetailsParams?): Single<ActivitiesItemModel> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Only activityId is read from params; a null params object yields an empty id. If the
            // institute lookup errors, the error reaches the subscriber and loadActivityDetails is
            // never called.
            activitiesDataSource.loadActivityDetails(it.id, params?.activityId ?: "")
        }

    }


}
