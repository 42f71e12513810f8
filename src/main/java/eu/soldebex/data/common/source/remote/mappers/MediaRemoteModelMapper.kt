/*
 * Converts media items between the API and the domain. The file type is a string on the remote
 * side and an Int constant in MediaModel.
 */
package eu.soldebex.data.common.source.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Reads whichever of the alternative keys the endpoint sent (name or title, url or file, fileType
 * or type, thumbnailUrl or thumbnail) and writes back the first of each.
 */
class MediaRemoteModelMapper : ModelMapper<MediaModelRemote, MediaModel> {

    /**
     * Missing values become "" or 0 pages. The file type is looked up from fileType first, then
     * type, before mapFileType turns it into an Int.
     */
    override fun mapFrom(from: MediaModelRemote): MediaModel =
        MediaModel.Builder()
            .id(from.id ?: "")
            .name(from.name ?: from.title ?: "")
            .url(from.url ?: from.file ?: "")
            .fileType(mapFileType(from.fileType ?: from.type))
            .mimeType(from.mimeType ?: "")
            .thumbnail(from.thumbnailUrl ?: from.thumbnail ?: "")
            .fileSize(from.fileSize ?: "")
            .pagesCount(from.pagesCount ?: 0)
            .build()

    /**
     * MediaModel.mapItemType turns the Int file type back into the remote string.
     */
    override fun mapTo(to: MediaModel): MediaModelRemote =
        MediaModelRemote(
            id = to.id,
            name = to.name,
            url = to.url,
            fileType = MediaModel.mapItemType(to.fileType),
            mimeType = to.mimeType,
            thumbnailUrl = to.thumbnailUrl,
            fileSize = to.fileSize,
            pagesCount = to.pagesCount
        )

    /**
     * Only the video and document strings are recognised. Any other value, null included, counts
     * as an image, so an unknown type is shown as an image rather than rejected.
     */
    private fun mapFileType(type: String?): Int = when (type) {
        MediaModelRemote.FILE_TYPE_VIDEO -> MediaModel.FILE_TYPE_VIDEO
        MediaModelRemote.FILE_TYPE_DOCUMENT -> MediaModel.FILE_TYPE_DOCUMENT
        else -> MediaModel.FILE_TYPE_IMAGE
    }
}
