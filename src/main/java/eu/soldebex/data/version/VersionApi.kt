/*
 * Retrofit endpoint that calls v1/force/update with os and build as query parameters and emits the
 * wrapped update-required payload as a Single.
 */
package eu.soldebex.data.version

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.UpdateRequiredRemoteResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {
    @GET("v1/force/update")
    fun checkUpdateRequired(@Query("os") os: String, @Query("build") version: String): Single<BaseResponse<UpdateRequiredRemoteResult>>
}
