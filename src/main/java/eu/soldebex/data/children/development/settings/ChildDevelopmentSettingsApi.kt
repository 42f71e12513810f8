/*
 * Retrofit endpoints that read and replace an institution's child development settings. Each
 * returns an RxJava Single of the server's BaseResponse.
 */
package eu.soldebex.data.children.development.settings

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildDevelopmentSettingRemote
import eu.soldebex.data.entities.ChildDevelopmentSettingRemoteItemRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface ChildDevelopmentSettingsApi {

    /**
     * This is a PUT to the same path the GET reads, with the whole list of setting items as the
     * body. The response data is left untyped.
     */
    @PUT("v1/institutions/{institution_id}/child-development/settings")
    fun changeChildDevelopment(
        @Path("institution_id") institutionId: String,
        @Body settings: List<ChildDevelopmentSettingRemoteItemRequest>
    ): Single<BaseResponse<Any>>

    @GET("v1/institutions/{institution_id}/child-development/settings")
    fun loadChildDevelopmentSettings(
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<List<ChildDevelopmentSettingRemote>>>
}
