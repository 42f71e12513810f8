/*
 * Maps a boarding links response to a BoardingLinksModel by named arguments, with orEmpty turning
 * a null id, title or url into empty text.
 */
package eu.soldebex.data.boarding

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.BoardingLinksModel

import eu.soldebex.data.entities.BoardingLinksResponse

class BoardingLinksRemoteModelMapper : UniModelMapper<BoardingLinksResponse, BoardingLinksModel> {

    override fun mapFrom(from: BoardingLinksResponse) = BoardingLinksModel(
        id = from.id.orEmpty(),
        title = from.title.orEmpty(),
        url = from.url.orEmpty()
    )
}
