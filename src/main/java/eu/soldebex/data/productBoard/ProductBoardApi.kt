/*
 * Retrofit declaration of the one call that fetches a product board token for a single
 * institution.
 */
package eu.soldebex.data.productBoard

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ProductBoardApi {

    /**
     * The institution id fills the path placeholder, and the reply arrives wrapped in BaseResponse
     * as one RxJava Single.
     */
    @GET("v1/institutions/{institution_id}/product-board/token")
    fun getProductBoardToken(@Path("institution_id") institutionId: String): Single<BaseResponse<BoardTokenRemote>>
}
