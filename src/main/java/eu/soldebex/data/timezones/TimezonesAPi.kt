/*
 * Fetches the timezone list as a plain string-to-string map inside BaseResponse.
 */
package eu.soldebex.data.timezones

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.GET

interface TimezonesAPi {

    @GET("v1/timezones")
    fun getTimezones(): Single<BaseResponse<Map<String, String>>>
}
