/*
 * Declares the Retrofit endpoints for reading an institution's statuses, fetched either as the
 * whole set or as the data of one status code.
 */
package eu.soldebex.data.overview

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.StatusDataRemote
import eu.soldebex.data.entities.Statuses
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface StatusesApi {

    @GET("v1/institutions/{institution_id}/statuses")
    fun getInstituteStatus(@Path("institution_id") instituteId: String): Single<BaseResponse<Statuses>>

    /**
     * Both path values are substituted into the relative URL, so institution "7" and code "x"
     * request v1/institutions/7/statuses/x.
     */
    @GET("v1/institutions/{institution_id}/statuses/{status_code}")
    fun getInstituteStatusData(@Path("institution_id") instituteId: String,
                               @Path("status_code") statusCode:String): Single<BaseResponse<List<StatusDataRemote>>>

}
