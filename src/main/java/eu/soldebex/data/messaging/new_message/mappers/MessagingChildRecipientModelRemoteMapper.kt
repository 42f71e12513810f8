package eu.soldebex.data.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingChildRecipientModel
import eu.soldebex.data.messaging.new_message.entities.MessagingChildRecipientModelRemote

/**
 * The new-message list sends no contacts with a child, so its contacts list is empty.
 */
class MessagingChildRecipientModelRemoteMapper :
    UniModelMapper<MessagingChildRecipientModelRemote, MessagingChildRecipientModel> {

    override fun mapFrom(from: MessagingChildRecipientModelRemote): MessagingChildRecipientModel =
        MessagingChildRecipientModel(
            id = from.id ?: 0,
            name = from.name ?: "",
            avatar = from.avatar ?: "",
            contactsList = emptyList()
        )
}
