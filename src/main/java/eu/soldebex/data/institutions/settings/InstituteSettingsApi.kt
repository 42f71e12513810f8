/*
 * Declares the Retrofit call that fetches one institution's settings as a list of
 * InstituteSettingsRemote inside BaseResponse, wrapped in an RxJava Single.
 */
package eu.soldebex.data.institutions.settings

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.InstituteSettingsRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface InstituteSettingsApi {

    @GET("v1/institutions/{institution_id}/settings")
    fun loadInstituteSettings(@Path("institution_id") institutionId: String): Single<BaseResponse<List<InstituteSettingsRemote>>>
}
