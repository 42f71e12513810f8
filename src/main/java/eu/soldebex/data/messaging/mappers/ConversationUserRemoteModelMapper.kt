/*
 * Maps a conversation participant from the server into the domain ConversationUser, one way only.
 * A missing id, name, avatar or text becomes empty, a missing recipientId becomes 0 and a missing
 * flag becomes false.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ConversationUser
import eu.soldebex.data.entities.ConversationUserRemote

class ConversationUserRemoteModelMapper : UniModelMapper<ConversationUserRemote, ConversationUser> {

    override fun mapFrom(from: ConversationUserRemote): ConversationUser =
        ConversationUser(
            id = from.id ?: "",
            recipientId = from.recipientId ?: 0,
            fullName = from.fullName ?: "",
            isContact = from.isContact ?: false,
            avatar = from.avatar ?: "",
            textDisplay = from.textDisplay ?: "",
            isSender = from.isSender ?: false,
            isCurrent = from.isCurrent ?: false,
            isAdmin = from.isAdmin ?: false
        )
}
