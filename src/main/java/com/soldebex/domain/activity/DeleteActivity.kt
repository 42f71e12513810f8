/*
 * Deletes an activity through ActivityDataSource, then tells IActivityStatePublisher which
 * activity was removed, but only after the deletion succeeds; both executors go to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteActivity(threadExecutor: ThreadExecutor,
                     postThreadExecutor: PostThreadExecutor,
                     private val activityDataSource: ActivityDataSource,
                     private val activityStatePublisher: IActivityStatePublisher) : BaseSingleUseCase<BaseResult, DeleteActivityParams>(threadExecutor, postThreadExecutor){

    override fun buildUseCaseSingle(params: DeleteActivityParams?): Single<BaseResult> {
        return activityDataSource.deleteActivity(params?.activityID ?: "")
            .doOnSuccess {
                // Runs only on success, so a failed deletion publishes nothing; without params the
                // same empty ID used for the delete is published.
                activityStatePublisher.notifyActivityDeleted(params?.activityID ?: "")
            }
    }
}
