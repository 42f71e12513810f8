/*
 * Converts a video or document upload response into a MediaModel. A null file name, mime type or
 * file size becomes an empty string, and a missing pages count becomes 0.
 */
package eu.soldebex.data.upload

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.data.entities.UploadVideoResponse

class UploadVideoResponseModelMapper : ModelMapper<UploadVideoResponse, MediaModel> {

    override fun mapFrom(from: UploadVideoResponse): MediaModel {
        return MediaModel.Builder()
            .name(from.fileName.orEmpty())
            .mimeType(from.mimeType.orEmpty())
            .pagesCount(from.pagesCount ?: 0)
            .fileSize(from.fileSize.orEmpty())
            .build()
    }

    override fun mapTo(to: MediaModel): UploadVideoResponse {
        TODO("not implemented")
    }
}
