/*
 * Turns a channel recipient from the server into the domain MessagingChannelRecipientModel, one
 * way only, and keeps no state.
 */
package eu.soldebex.data.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import eu.soldebex.data.messaging.new_message.entities.MessagingChannelRecipientModelRemote

/**
 * Missing values become 0, empty text and false.
 */
class MessagingChannelRecipientModelRemoteMapper :
    UniModelMapper<MessagingChannelRecipientModelRemote, MessagingChannelRecipientModel> {

    /**
     * id and membersCount fall back to 0, text fields to empty and both contain flags to false.
     * For example, an entry with only a name maps to id 0, membersCount 0 and both contain flags
     * false, with that name kept.
     */
    override fun mapFrom(from: MessagingChannelRecipientModelRemote): MessagingChannelRecipientModel =
        MessagingChannelRecipientModel(
            id = from.id ?: 0,
            name = from.name ?: "",
            image = from.image ?: "",
            type = from.type ?: "",
            recipientType = from.recipientType ?: "",
            description = from.description ?: "",
            membersCount = from.membersCount ?: 0,
            contain = from.contain ?: "",
            containStaff = from.containStaff ?: false,
            containChild = from.containChild ?: false
        )
}
