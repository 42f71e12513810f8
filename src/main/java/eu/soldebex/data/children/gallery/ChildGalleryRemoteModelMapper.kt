/*
 * Turns one page of a child's gallery from the server into the domain page, mapping each media
 * item with the injected media mapper.
 */
package eu.soldebex.data.children.gallery

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildGalleryModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote

import eu.soldebex.data.entities.ChildGalleryResponse

class ChildGalleryRemoteModelMapper(
    private val mediaModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<ChildGalleryResponse, ChildGalleryModel> {

    /**
     * Missing paging numbers become 0, except perPage, which becomes 10. A missing previous-page
     * link becomes an empty string.
     */
    override fun mapFrom(from: ChildGalleryResponse): ChildGalleryModel = ChildGalleryModel.Builder()
        .currentPage(from.currentPage ?: 0)
        .mediaList(from.mediaList.mapFromWith(mediaModelMapper))
        .from(from.from ?: 0)
        .lastPage(from.lastPage ?: 0)
        .perPage(from.perPage ?: 10)
        .prevPageUrl(from.prevPageUrl ?: "")
        .to(from.to ?: 0)
        .total(from.total ?: 0)
        .build()
}
