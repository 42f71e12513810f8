/*
 * Retrofit declarations that list the available languages and switch the profile's language by id.
 */
package eu.soldebex.data.accountsettings.language

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.LanguageRemote

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface LanguageApi {

    @GET("v1/languages")
    fun getLanguages(): Single<BaseResponse<List<LanguageRemote>>>

    /**
     * As a Completable, the call does not read the response body; only success or failure reaches
     * the caller.
     */
    @PUT("v1/users/profile/languages/{language_id}")
    fun switchLanguage(@Path("language_id") languageId: Int): Completable
}
