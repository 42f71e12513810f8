/*
 * Converts an attachment into the remote media model used by the observation request mappers
 * above. It copies the name, url, mime type and thumbnail, and turns the integer file type into
 * the remote string constant.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote

class ObservationAttachmentMapper : ModelMapper<Attachment, MediaModelRemote> {
    override fun mapFrom(from: Attachment): MediaModelRemote {
        return MediaModelRemote(
                null,
                title = from.name,
                file = from.url,
                fileType = mapFileType(from.type),
                mimeType = from.mimeType,
                thumbnail = from.thumbnail
        )
    }

    override fun mapTo(to: MediaModelRemote): Attachment {
        TODO("not implemented")
    }

    /**
     * Only the image, video and document codes are mapped. Any other code yields an empty string
     * instead of throwing.
     */
    private fun mapFileType(type: Int): String {
        return when (type) {
            MediaModel.FILE_TYPE_IMAGE -> MediaModelRemote.FILE_TYPE_IMAGE
            MediaModel.FILE_TYPE_VIDEO -> MediaModelRemote.FILE_TYPE_VIDEO
            MediaModel.FILE_TYPE_DOCUMENT -> MediaModelRemote.FILE_TYPE_DOCUMENT
            else -> ""
        }
    }
}
