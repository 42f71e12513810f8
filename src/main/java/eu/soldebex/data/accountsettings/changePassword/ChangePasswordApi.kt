/*
 * Retrofit declaration for the password change: a PUT with a ChangePasswordRemote body, answered
 * by a BaseResponse with an untyped payload.
 */
package eu.soldebex.data.accountsettings.changePassword

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChangePasswordRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.PUT

interface ChangePasswordApi {

    @PUT("v1/users/profile/password")
    fun changePassword(@Body request: ChangePasswordRemote): Single<BaseResponse<Any>>
}
