/*
 * Turns a domain request for commenting on an activity reply into the remote AddCommentRequest
 * body, converting its attachments with the injected media mapper.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddActivityReplyCommentRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.AddCommentRequest

/**
 * The comment is attached to the reply, so the reply id is the content id.
 */
class AddActivityReplyCommentRequestRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<AddActivityReplyCommentRequest, AddCommentRequest> {

    /**
     * The domain description becomes the comment body and the content type passes through
     * unchanged. Attachments go from domain to remote through mapToWith, the reverse direction of
     * the media mapper.
     */
    override fun mapFrom(from: AddActivityReplyCommentRequest): AddCommentRequest =
        AddCommentRequest(
            contentId = from.replyId,
            contentType = from.contentType,
            body = from.description,
            attachments = from.attachments.mapToWith(mediaRemoteModelMapper)
        )
}
