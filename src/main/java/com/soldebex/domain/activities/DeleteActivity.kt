/*
 * Deletes an activity by id within the session's current institute. It returns the data source's
 * BaseResult through the base use case's executors.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteActivity(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val activitiesDataSource: ActivitiesDataSource
) : BaseSingleUseCase<BaseResult, DeleteActivityParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteActivityParams?): Single<BaseResult> {
        return sessionManager.currentInstitute.flatMap {
            // Null params yield an empty activity id, which is still passed on to the data source.
            activitiesDataSource.deleteActivity(it.id, params?.activityID ?: "")
        }
    }
}
