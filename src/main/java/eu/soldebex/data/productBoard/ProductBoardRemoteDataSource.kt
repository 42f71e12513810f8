/*
 * Fetches an institution's product board token through ProductBoardApi and hands it to the domain
 * layer as a BoardTokenModel.
 */
package eu.soldebex.data.productBoard

import com.soldebex.domain.productBoard.ProductBoardDataSource
import com.soldebex.domain.productBoard.entites.BoardTokenModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource

import io.reactivex.Single

class ProductBoardRemoteDataSource(private val productBoardApi: ProductBoardApi) : BaseRemoteDataSource(),
    ProductBoardDataSource {

    /**
     * A missing data object and a null token both become an empty string, so the model is always
     * built with a non-null token. The mapped Single then goes through callSingle from the base
     * class.
     */
    override fun loadProductBoardToken(institutionId: String): Single<BoardTokenModel> =
        productBoardApi.getProductBoardToken(institutionId)
            .map { BoardTokenModel(it.data?.token.orEmpty()) }
            .callSingle()
}
