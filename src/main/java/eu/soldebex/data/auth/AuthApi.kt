/*
 * Declares the Retrofit endpoints for authentication and session setup. These cover password and
 * pin code login, account activation, password reset links, privacy policy acceptance, push
 * notification tokens, institution access checks and the what's-new feed. Calls whose answer
 * carries content return a Single of BaseResponse. Calls returning Completable complete or fail on
 * the HTTP status alone, through the RxJava call adapter.
 */
package eu.soldebex.data.auth

import eu.soldebex.data.auth.entities.CanAccessRemote
import eu.soldebex.data.auth.entities.LinkRequest
import eu.soldebex.data.auth.entities.LoginRequest
import eu.soldebex.data.auth.entities.NotificationTokenRequest
import eu.soldebex.data.auth.entities.PinCodeLoginRequest
import eu.soldebex.data.auth.entities.PinCodeRemote
import eu.soldebex.data.auth.entities.WhatsNewRemote
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreatePasswordRequest
import eu.soldebex.data.entities.LoginData
import eu.soldebex.data.entities.UserRemote

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Login, pin code login, activation and reset password answer like v1/auth/refresh: data holds
 * the tokens and the signed-in user.
 */
interface AuthApi {

    @POST("v1/auth/login")
    fun login(@Body request: LoginRequest): Single<BaseResponse<LoginData>>

    @POST("v1/auth/pin-code/login")
    fun pinCodeLogin(@Body request: PinCodeLoginRequest): Single<BaseResponse<LoginData>>

    /**
     * No body is sent, and the new pin code comes back in the answer's data.
     */
    @POST("v1/auth/pin-code")
    fun generatePinCode(): Single<BaseResponse<PinCodeRemote>>

    @GET("v1/auth/user")
    fun getUser(): Single<BaseResponse<UserRemote>>

    @POST("v1/auth/activate")
    fun activateAccount(@Body request: CreatePasswordRequest): Single<BaseResponse<LoginData>>

    @POST("v1/auth/activation-link")
    fun requestActivationLink(@Body request: LinkRequest): Single<BaseResponse<Any>>

    @POST("v1/auth/password/reset")
    fun resetPassword(@Body request: CreatePasswordRequest): Single<BaseResponse<LoginData>>

    /**
     * The link goes as a query parameter. The answer has no body type, so only the HTTP status
     * decides the outcome.
     */
    @GET("v1/auth/password/reset-link")
    fun checkResetPasswordLink(@Query("link") link: String): Completable

    /**
     * This uses the same path as the check above but with POST, and the body names an email or a
     * mobile number.
     */
    @POST("v1/auth/password/reset-link")
    fun requestResetPasswordLink(@Body request: LinkRequest): Single<BaseResponse<Any>>

    @POST("v1/auth/privacy-policy/accept")
    fun acceptPrivacyPolicy(): Completable

    @POST("v1/users/notification-tokens")
    fun sendNotificationToken(@Body request: NotificationTokenRequest): Completable

    /**
     * Both the user id and the token are placed in the path.
     */
    @DELETE("v1/users/{user_id}/notification-tokens/{token}")
    fun deleteNotificationToken(@Path("user_id") userId: String, @Path("token") token: String): Completable

    @GET("v1/institutions/{institution_id}/can-access")
    fun canAccess(@Path("institution_id") institutionId: String): Single<BaseResponse<CanAccessRemote>>

    /**
     * The data is a bare string.
     */
    @GET("v1/institutions/{institution_id}/zendesk-token")
    fun loadZendeskToken(@Path("institution_id") institutionId: String): Single<BaseResponse<String>>

    /**
     * Each user detail goes as its own query parameter, so values are URL-encoded one by one.
     */
    @GET("v1/whats-new")
    fun getWhatsNew(
        @Query("user_id") userId: String,
        @Query("name") name: String,
        @Query("company_and_institute") companyAndInstitute: String,
        @Query("email") email: String,
        @Query("language") language: String
    ): Single<BaseResponse<WhatsNewRemote>>
}
