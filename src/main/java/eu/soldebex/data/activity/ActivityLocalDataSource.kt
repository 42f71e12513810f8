/*
 * Implements the activity data source on top of a local DAO: single-activity reads and saves are
 * delegated straight to ActivityDao, with no mapping or caching in between, so callers get the
 * DAO's own Rx streams.
 */
package eu.soldebex.data.activity

import com.soldebex.domain.activity.ActivityDataSource
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult

import io.reactivex.Completable
import io.reactivex.Single

class ActivityLocalDataSource(
    private val activityDao: ActivityDao
) : ActivityDataSource {

    /**
     * The id is passed unchanged; any lookup or missing-row behaviour is whatever the DAO's Single
     * does.
     */
    override fun getActivityDetails(activityId: String): Single<ActivityDetailsModel> =
       activityDao.loadActivity(activityId)

    override fun editActivity(activityId: String, activity: ActivityDetailsModel): Single<BaseResult> {
        TODO("not implemented")
    }

    /**
     * Stores one model per call by forwarding to the DAO's save.
     */
    override fun saveActivities(body: ActivityDetailsModel): Completable {
       return activityDao.saveActivity(body)
    }

    override fun deleteActivity(activityId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun createActivities(body: List<ActivityDetailsModel>): Single<BaseResult> {
        TODO("not implemented")
    }

}
