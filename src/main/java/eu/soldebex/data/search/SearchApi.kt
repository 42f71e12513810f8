/*
 * Retrofit declarations for searching within an institution: reading and saving the search
 * history, and running a keyword search. Each response is wrapped in BaseResponse, and each call
 * is an RxJava Single that sends its request on subscription.
 */
package eu.soldebex.data.search

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.search.entities.SaveSearchHistoryRequest
import eu.soldebex.data.search.entities.SearchHistoryRemoteModel
import eu.soldebex.data.search.entities.SearchResultRemoteModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApi {

    @GET("v1/institutions/{institution_id}/search/history")
    fun getSearchHistory(@Path("institution_id") institutionId: String): Single<BaseResponse<SearchHistoryRemoteModel>>

    /**
     * Stores one history entry, given as a type and value pair; the reply carries a BaseResult.
     */
    @POST("v1/institutions/{institution_id}/search/history")
    fun saveSearchHistory(
        @Path("institution_id") institutionId: String,
        @Body body: SaveSearchHistoryRequest
    ): Single<BaseResponse<BaseResult>>

    /**
     * A null index, types, from or size is left out, so the server searches everything from the
     * first result.
     */
    @GET("v1/institutions/{institution_id}/search")
    fun search(
        @Path("institution_id") institutionId: String,
        @Query("keyword") keyword: String,
        @Query("index") index: String?,
        @Query("types") types: String?,
        @Query("from") from: Int?,
        @Query("size") size: Int?
    ): Single<BaseResponse<SearchResultRemoteModel>>
}
