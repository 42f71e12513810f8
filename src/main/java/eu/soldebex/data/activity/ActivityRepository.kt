/*
 * Combines a remote and a local ActivityDataSource behind the same interface. Detail reads fetch
 * from the remote source and store the result locally. Saves go only to the local source, while
 * create, edit and delete go only to the remote source.
 */
package eu.soldebex.data.activity

import com.soldebex.domain.activity.ActivityDataSource
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult

import io.reactivex.Completable
import io.reactivex.Single

class ActivityRepository(
        private val activityRemoteDataSource: ActivityDataSource,
        private val activityLocalDataSource: ActivityDataSource
) : ActivityDataSource {

    override fun saveActivities(body: ActivityDetailsModel): Completable {
        return activityLocalDataSource.saveActivities(body)
    }

    override fun getActivityDetails(activityId: String): Single<ActivityDetailsModel> {
        // The fetched details reach the caller only after the local save completes. If the save
        // fails, the whole Single fails even though the remote fetch succeeded.
        return activityRemoteDataSource.getActivityDetails(activityId).flatMap { activityDetails ->
            saveActivities(activityDetails).andThen(Single.just(activityDetails))
        }
    }

    override fun createActivities(body: List<ActivityDetailsModel>): Single<BaseResult> {
        return activityRemoteDataSource.createActivities(body)
    }

    override fun editActivity(activityId: String, activity: ActivityDetailsModel): Single<BaseResult> {
        return activityRemoteDataSource.editActivity(activityId, activity)
    }

    override fun deleteActivity(activityId: String): Single<BaseResult> {
        return activityRemoteDataSource.deleteActivity(activityId)
    }
}
