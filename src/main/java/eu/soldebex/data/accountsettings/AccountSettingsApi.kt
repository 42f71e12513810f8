/*
 * Declares the Retrofit endpoints for the user profile and notification settings. Each returns an
 * RxJava Single of a BaseResponse envelope, which the remote data source unwraps into domain
 * values.
 */
package eu.soldebex.data.accountsettings

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.EditUserProfileRemoteRequest
import eu.soldebex.data.entities.NotificationSettingsEditRequest
import eu.soldebex.data.entities.ProfileNotificationSettingsModelRemote
import eu.soldebex.data.entities.UserModelResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface AccountSettingsApi {

    /**
     * Notification settings use v2 paths for both reading and writing, while the profile endpoints
     * stay on v1.
     */
    @PUT("v2/users/profile/notification-settings")
    fun editNotificationSettings(@Body settings: NotificationSettingsEditRequest): Single<BaseResponse<Any>>

    @GET("v1/users/profile")
    fun getUserInfo(): Single<BaseResponse<UserModelResponse>>

    @PUT("v1/users/profile")
    fun editUserInfo(@Body editRequest: EditUserProfileRemoteRequest): Single<BaseResponse<Any>>

    @GET("v2/users/profile/notification-settings")
    fun loadNotificationSettings(): Single<BaseResponse<ProfileNotificationSettingsModelRemote>>


}
