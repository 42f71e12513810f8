/*
 * Maps in the opposite direction to the other mappers. Here mapFrom takes the domain
 * NewMessageRequest and produces the outgoing NewMessageRequestRemote. The group flag is converted
 * to an integer, and each attachment is rebuilt as a MediaModelRemote.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.NewMessageRequest
import eu.soldebex.core.domain.lang.toInt
import eu.soldebex.data.entities.NewMessageRequestRemote

/**
 * The type parameters are reversed relative to the other mappers, so mapFrom builds the request
 * payload and mapTo would parse it.
 */
class NewMessageRequestRemoteModelMapper : ModelMapper<NewMessageRequest, NewMessageRequestRemote> {

    /**
     * Institute id, message text and recipients are passed through unchanged. Only isGroup goes
     * through the toInt extension.
     */
    override fun mapFrom(from: NewMessageRequest): NewMessageRequestRemote {
        return NewMessageRequestRemote.Builder()
            .instituteId(from.instituteId)
            .message(from.message)
            .isGroup(from.isGroup.toInt())
            .recipients(from.recipients)
            .attachments(from.attachments.mapAttachments())
            .build()
    }

    override fun mapTo(to: NewMessageRequestRemote): NewMessageRequest {
        TODO("not implemented")
    }

    /**
     * A null attachment list stays null and an empty list stays empty. For each attachment, icon
     * and type are both computed from MediaModel.mapItemType on the same attachment type, so the
     * two fields always match.
     */
    private fun List<Attachment>?.mapAttachments(): List<MediaModelRemote>? {
        return this?.map {  attachement ->
            MediaModelRemote(
                name = attachement.name,
                url = attachement.url,
                icon = MediaModel.mapItemType(attachement.type),
                type = MediaModel.mapItemType(attachement.type),
                thumbnail = attachement.thumbnail,
                mimeType = attachement.mimeType,
                fileSize = attachement.fileSize,
                pagesCount = attachement.pagesCount
            )
        }
    }

}
