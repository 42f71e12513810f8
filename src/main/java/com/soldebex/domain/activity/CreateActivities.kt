/*
 * Use case that submits a batch of activities through the activity data source. On success it
 * broadcasts the result message to activity-creation listeners.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateActivities(threadExecutor: ThreadExecutor,
                       postThreadExecutor: PostThreadExecutor, private val activityDataSource: ActivityDataSource, private val activityStatePublisher: IActivityStatePublisher)  :
    BaseSingleUseCase<BaseResult, CreateActivitiesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CreateActivitiesParams?): Single<BaseResult> {
        // Null params send an empty list. doOnSuccess runs only when the Single succeeds, so a
        // failed create publishes nothing.
        return activityDataSource.createActivities(params?.activitiesList ?: emptyList()).doOnSuccess {
            activityStatePublisher.notifyActivityCreated(it.message)
        }
    }

}
