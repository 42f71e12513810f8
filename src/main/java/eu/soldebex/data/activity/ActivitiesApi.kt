/*
 * Declares the Retrofit endpoints for loading, creating, editing and deleting calendar activities,
 * each returning an RxJava Single of the server's BaseResponse envelope.
 */
package eu.soldebex.data.activity

import eu.soldebex.data.entities.ActivityDetailsRemote
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreateActivityRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ActivitiesApi {

    @GET("v1/calendar-activities/{activity_id}")
    fun loadActivityDetails(@Path("activity_id") activityId: String): Single<BaseResponse<ActivityDetailsRemote>>

    /**
     * Creation takes a list, so several activities go in one request, and the answer's data is
     * typed only as Any.
     */
    @POST("v1/calendar-activities")
    fun createActivities(@Body activities: List<CreateActivityRequest>): Single<BaseResponse<Any>>

    /**
     * Editing reuses the create body and puts the target id in the path.
     */
    @PUT("v1/calendar-activities/{activity_id}")
    fun editActivity(
        @Path("activity_id") activityId: String,
        @Body activity: CreateActivityRequest
    ): Single<BaseResponse<Any>>

    @DELETE("v1/calendar-activities/{activity_id}")
    fun deleteActivity(@Path("activity_id") activityId: String): Single<BaseResponse<Any>>
}
