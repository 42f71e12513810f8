/*
 * Fetches a board token model for one institution id as a Single.
 */
package com.soldebex.domain.productBoard

import com.soldebex.domain.productBoard.entites.BoardTokenModel
import io.reactivex.Single

interface ProductBoardDataSource {

    fun loadProductBoardToken(institutionId: String): Single<BoardTokenModel>
}
