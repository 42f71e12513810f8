/*
 * Converts a photo upload response into a MediaModel, taking the name from the photo field and the
 * mime type from mimeType, each becoming an empty string when null.
 */
package eu.soldebex.data.upload

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.data.entities.UploadPhotoResponse

class UploadPhotoResponseModelMapper : ModelMapper<UploadPhotoResponse, MediaModel> {

    override fun mapFrom(from: UploadPhotoResponse): MediaModel {
        return MediaModel.Builder()
                .name(from.photo.orEmpty())
                .mimeType(from.mimeType.orEmpty())
                .build()
    }

    override fun mapTo(to: MediaModel): UploadPhotoResponse {
        TODO("not implemented")
    }
}
