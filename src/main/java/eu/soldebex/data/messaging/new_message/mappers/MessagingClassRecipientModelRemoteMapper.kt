package eu.soldebex.data.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import eu.soldebex.data.messaging.new_message.entities.MessagingClassRecipientModelRemote

/**
 * The children are filled in by the caller, which groups them by class.
 */
class MessagingClassRecipientModelRemoteMapper :
    UniModelMapper<MessagingClassRecipientModelRemote, MessagingClassRecipientModel> {

    override fun mapFrom(from: MessagingClassRecipientModelRemote): MessagingClassRecipientModel =
        MessagingClassRecipientModel(id = from.id ?: 0, name = from.name ?: "", avatar = from.avatar ?: "")
}
