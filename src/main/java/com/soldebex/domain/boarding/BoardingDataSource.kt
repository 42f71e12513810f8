/*
 * Contract for loading the help links of a page, keyed by page code.
 */
package com.soldebex.domain.boarding

import com.soldebex.domain.entities.BoardingLinksModel
import io.reactivex.Single

interface BoardingDataSource {

    fun loadPageLinks(pageCode: String): Single<List<BoardingLinksModel>>
}
