/*
 * Remote boarding source: fetches a page's links from BoardingApi and converts the response's data
 * list into domain BoardingLinksModel objects with the injected mapper, wrapping the request in
 * the base class's callSingle.
 */
package eu.soldebex.data.boarding

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.boarding.BoardingDataSource
import com.soldebex.domain.entities.BoardingLinksModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.BoardingLinksResponse

import io.reactivex.Single

class BoardingRemoteDataSource(
    private val boardingApi: BoardingApi,
    private val boardingLinksRemoteMapper: UniModelMapper<BoardingLinksResponse, BoardingLinksModel>
) : BaseRemoteDataSource(),
    BoardingDataSource {

    override fun loadPageLinks(pageCode: String): Single<List<BoardingLinksModel>> {
        return callSingle(
            boardingApi.getPageLinks(pageCode)
                .flatMap {
                    // A null data field in the response becomes an empty list rather than an
                    // error, so subscribers always receive a list.
                    Single.just(it.data?.run {
                        mapFromWith(it.data, boardingLinksRemoteMapper)
                    }
                        ?: listOf<BoardingLinksModel>())

                })

    }

}
