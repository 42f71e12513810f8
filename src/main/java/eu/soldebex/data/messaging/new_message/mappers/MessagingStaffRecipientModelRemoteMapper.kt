/*
 * Converts a remote staff recipient into the domain staff model, passing any nested class to the
 * injected class mapper rather than mapping it here.
 */
package eu.soldebex.data.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel
import eu.soldebex.data.messaging.new_message.entities.MessagingClassRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingStaffRecipientModelRemote

/**
 * Missing values become 0 and empty text; the class stays null when the staff member has none.
 */
class MessagingStaffRecipientModelRemoteMapper(
    private val messagingClassRecipientModelRemoteMapper: UniModelMapper<MessagingClassRecipientModelRemote, MessagingClassRecipientModel>
) : UniModelMapper<MessagingStaffRecipientModelRemote, MessagingStaffRecipientModel> {

    /**
     * For example, a remote entry with id null, userID 7 and role "teacher" gives id 0, userID 7
     * and role "teacher". The nested class takes whatever defaults the injected mapper applies.
     */
    override fun mapFrom(from: MessagingStaffRecipientModelRemote): MessagingStaffRecipientModel =
        MessagingStaffRecipientModel(
            id = from.id ?: 0,
            userID = from.userID ?: 0,
            name = from.name ?: "",
            avatar = from.avatar ?: "",
            classModel = from.classModel?.mapFromWith(messagingClassRecipientModelRemoteMapper),
            role = from.role ?: ""
        )
}
