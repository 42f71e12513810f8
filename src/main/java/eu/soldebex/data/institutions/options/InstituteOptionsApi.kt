/*
 * Declares the Retrofit endpoints for institute options. Three calls fetch the lists of choices,
 * one reads an institution's options and one replaces them. Each call returns an RxJava Single
 * whose body is wrapped in BaseResponse.
 */
package eu.soldebex.data.institutions.options

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface InstituteOptionsApi {

    @GET("v1/date-formats")
    fun getDateFormats(): Single<BaseResponse<List<FormatRemote>>>

    @GET("v1/time-formats")
    fun getTimeFormats(): Single<BaseResponse<List<FormatRemote>>>

    @GET("v1/week-starts")
    fun getWeekStarts(): Single<BaseResponse<List<WeekStartRemote>>>

    @GET("v1/institutions/{institution_id}/options")
    fun getInstituteOptions(@Path("institution_id") institutionId: String): Single<BaseResponse<InstituteOptionsRemote>>

    /**
     * The reply data is typed Any, so the data source reads only the outer message of the
     * response.
     */
    @PUT("v1/institutions/{institution_id}/options")
    fun updateInstituteOptions(
        @Path("institution_id") institutionId: String,
        @Body request: InstituteOptionsRequest
    ): Single<BaseResponse<Any>>
}
