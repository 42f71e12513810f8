/*
 * Builds the remote body for adding a reply to a child activity from the domain request, using the
 * injected media mapper for attachments.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.AddChildActivityReplyRequestRemote

/**
 * Only the body is built here; the activity, child and reply ids travel in the request path.
 */
class AddActivityReplyRequestRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<AddActivityReplyRequest, AddChildActivityReplyRequestRemote> {

    /**
     * Only the description and the attachments are copied. The attachments go from domain to
     * remote through mapToWith, so the same media mapper serves both reading and writing media.
     */
    override fun mapFrom(from: AddActivityReplyRequest): AddChildActivityReplyRequestRemote =
        AddChildActivityReplyRequestRemote(
            description = from.description,
            attachments = from.attachments.mapToWith(mediaRemoteModelMapper)
        )
}
