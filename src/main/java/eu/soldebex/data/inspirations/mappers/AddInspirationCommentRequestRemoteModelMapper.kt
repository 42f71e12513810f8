/*
 * Builds the remote body for a new inspiration comment from AddInspirationCommentRequest, one way
 * only.
 */
package eu.soldebex.data.inspirations.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.AddCommentRequest

/**
 * The comment belongs to the inspiration, so its id is the content id.
 */
class AddInspirationCommentRequestRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<AddInspirationCommentRequest, AddCommentRequest> {

    /**
     * description becomes the body, contentType passes through unchanged, and the media mapper's
     * mapTo converts each attachment.
     */
    override fun mapFrom(from: AddInspirationCommentRequest): AddCommentRequest =
        AddCommentRequest(
            contentId = from.inspirationID,
            contentType = from.contentType,
            body = from.description,
            attachments = from.attachments.mapToWith(mediaRemoteModelMapper)
        )
}
