/*
 * Declares the Retrofit GET for one page's boarding links: the page code fills the path, and the
 * list comes inside BaseResponse.
 */
package eu.soldebex.data.boarding

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.BoardingLinksResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface BoardingApi {

    @GET("v1/boarding/pages/{page_code}/links")
    fun getPageLinks(@Path("page_code") pageCode: String): Single<BaseResponse<List<BoardingLinksResponse>>>
}
