/*
 * Gets, saves, creates in batch, edits and deletes activities by ID. saveActivities reports only
 * completion, getActivityDetails emits the model, and the other calls emit a BaseResult.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import io.reactivex.Completable
import io.reactivex.Single

interface ActivityDataSource {
    fun getActivityDetails(activityId: String): Single<ActivityDetailsModel>
    fun saveActivities(body: ActivityDetailsModel): Completable
    fun createActivities(body: List<ActivityDetailsModel>): Single<BaseResult>
    fun editActivity(activityId: String, activity: ActivityDetailsModel): Single<BaseResult>
    fun deleteActivity(activityId: String): Single<BaseResult>
}
