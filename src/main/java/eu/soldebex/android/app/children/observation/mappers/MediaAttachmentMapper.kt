package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel

/**
 * Turns media already stored with an observation into attachments of the edit screen; they count
 * as uploaded, so they are sent again with the observation.
 */
class MediaAttachmentMapper : ModelMapper<MediaModel, Attachment> {

    override fun mapFrom(from: MediaModel): Attachment = Attachment(
        id = AddAttachmentsBaseViewModel.idSource.incrementAndGet(),
        name = from.name,
        type = from.fileType,
        url = from.url,
        isSuccess = true,
        mimeType = from.mimeType,
        thumbnail = from.thumbnailUrl,
        uniqueId = from.uniqueId,
        fileSize = from.fileSize,
        pagesCount = from.pagesCount
    )

    override fun mapTo(to: Attachment): MediaModel {
        TODO("not implemented")
    }
}
