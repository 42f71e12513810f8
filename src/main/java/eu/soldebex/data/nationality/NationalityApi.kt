/*
 * Retrofit endpoint that fetches the nationality list as a Single wrapped in BaseResponse.
 */
package eu.soldebex.data.nationality

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NationalityRemote

import io.reactivex.Single

import retrofit2.http.GET

interface NationalityApi {

    @GET("v1/nationalities")
    fun getNationality(): Single<BaseResponse<List<NationalityRemote>>>
}
