/*
 * A v2 use case that fetches one ActivityDetailsModel from ActivityDataSource. The base class
 * subscribes on the thread executor's scheduler and observes on the post thread executor's
 * scheduler.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads the details of one activity; without params an empty ID is requested.
 */
class LoadActivityDetails(threadExecutor: ThreadExecutor,
                          postThreadExecutor: PostThreadExecutor,
                          private val activityDataSource: ActivityDataSource) : BaseSingleUseCase<ActivityDetailsModel, LoadActivityDetailsParams>(threadExecutor, postThreadExecutor) {

    /**
     * Runs when getSingle is called, so the ID is read at that moment rather than at subscription.
     */
    override fun buildUseCaseSingle(params: LoadActivityDetailsParams?): Single<ActivityDetailsModel> =
        activityDataSource.getActivityDetails(params?.activityID ?: "")
}
