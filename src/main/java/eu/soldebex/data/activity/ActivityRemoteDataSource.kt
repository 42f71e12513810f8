/*
 * Adapts the remote activities API to the ActivityDataSource contract. Domain models are mapped
 * into CreateActivityRequest bodies on the way out, and API responses are mapped back into
 * ActivityDetailsModel or BaseResult. Every Single-returning method ends its chain with callSingle
 * from BaseRemoteDataSource, so all network calls here pass through the same wrapping.
 */
package eu.soldebex.data.activity

import com.soldebex.domain.activity.ActivityDataSource
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ActivityDetailsRemote
import eu.soldebex.data.entities.CreateActivityRequest

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The two mappers run in opposite directions: one reads API responses into domain models, and the
 * other writes domain models into the request bodies used by both createActivities and
 * editActivity.
 */
class ActivityRemoteDataSource(
        private val activitiesApi: ActivitiesApi,
        private val remoteActivityModelMapper: UniModelMapper<ActivityDetailsRemote, ActivityDetailsModel>,
        private val createActivityRequestModelMapper: UniModelMapper<ActivityDetailsModel, CreateActivityRequest>
) : BaseRemoteDataSource(), ActivityDataSource {

    override fun saveActivities(body: ActivityDetailsModel): Completable {
        TODO("not implemented")
    }

    override fun getActivityDetails(activityId: String): Single<ActivityDetailsModel> {
        return activitiesApi
                .loadActivityDetails(activityId)
                .flatMap { response ->
                    // Falls back to an empty model when the response carries no data
                    val activityDetailsModel = with(response.data) {
                        // A null data field skips the mapper entirely, so a missing payload gives
                        // a default-constructed model rather than an error.
                        this?.let {
                            it.mapFromWith(remoteActivityModelMapper)
                        } ?: ActivityDetailsModel()
                    }
                    Single.just(activityDetailsModel)
                }
                .callSingle()
    }

    /**
     * The whole list is mapped in one step and sent as one API call. A missing response message
     * becomes an empty string, so BaseResult never receives null.
     */
    override fun createActivities(body: List<ActivityDetailsModel>): Single<BaseResult> {
        return activitiesApi
                .createActivities(body.mapFromWith(createActivityRequestModelMapper))
                .flatMap { response ->
                    Single.just(BaseResult.Builder().message(response.message ?: "").build())
                }
                .callSingle()
    }

    /**
     * The result is shaped as in createActivities: only the response message reaches the caller.
     */
    override fun editActivity(activityId: String, activity: ActivityDetailsModel): Single<BaseResult> {
        return activitiesApi
                .editActivity(activityId, activity.mapFromWith(createActivityRequestModelMapper))
                .flatMap { response ->
                    Single.just(BaseResult.Builder().message(response.message ?: "").build())
                }
                .callSingle()
    }

    override fun deleteActivity(activityId: String): Single<BaseResult> {
        return activitiesApi
                .deleteActivity(activityId)
                .flatMap { response ->
                    Single.just(BaseResult.Builder().message(response.message ?: "").build())
                }
                .callSingle()
    }
}
