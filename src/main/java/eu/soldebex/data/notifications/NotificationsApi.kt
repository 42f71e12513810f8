/*
 * Retrofit endpoints for notifications: a paged list per institution, the unseen count per
 * institution, and marking a single notification as read.
 */
package eu.soldebex.data.notifications

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NotificationItemResponse
import eu.soldebex.data.entities.UnseenNotificationsCount

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationsApi {

    /**
     * The institution id fills the path segment, and the page goes out as the "page" query
     * parameter.
     */
    @GET("v1/institutions/{institution_id}/notifications")
    fun loadNotifications(
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int
    ): Single<NotificationItemResponse>

    @GET("v1/institutions/{institution_id}/notifications/unseen-count")
    fun loadNotificationsUnseenCount(
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<UnseenNotificationsCount>>

    /**
     * Marking a notification as read is addressed by notification id alone, not by institution,
     * and completes without a response body.
     */
    @PUT("v1/notifications/{notification_id}/read")
    fun changeNotificationsToRead(@Path("notification_id") notificationId: String): Completable
}
