/*
 * Converts a chat message between server and domain form, handing its sender to the injected user
 * mapper and its attachments to the injected media mapper.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.User
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.entities.UserRemote

/**
 * Missing text and time become empty strings and missing flags false; attachments stay null when
 * the server sends none.
 */
class MessageRemoteModelMapper(
    private val userModelMapper: ModelMapper<UserRemote, User>,
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : ModelMapper<MessageRemote, Message> {

    /**
     * The id is copied with no fallback, unlike text and time, which become empty strings when
     * missing.
     */
    override fun mapFrom(from: MessageRemote): Message =
        Message(
            id = from.id,
            text = from.text ?: "",
            time = from.time ?: "",
            user = from.user.mapFromWith(userModelMapper),
            isDeleted = from.isDeleted ?: false,
            isDelivered = from.isDelivered ?: false,
            isSeen = from.isSeen ?: false,
            attachmentsList = from.attachments?.mapFromWith(mediaRemoteModelMapper)
        )

    /**
     * Values are copied back unchanged. So a message read with no text goes back with empty text
     * rather than null, and null attachments stay null.
     */
    override fun mapTo(to: Message): MessageRemote =
        MessageRemote(
            id = to.id,
            text = to.text,
            time = to.time,
            user = to.user.mapToWith(userModelMapper),
            isDeleted = to.isDeleted,
            isDelivered = to.isDelivered,
            isSeen = to.isSeen,
            attachments = to.attachmentsList?.mapToWith(mediaRemoteModelMapper)
        )
}
