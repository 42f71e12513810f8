/*
 * Turns a domain channel into a CHANNEL row for the recipient list, carrying its name,
 * description, image as avatar, member count and whether it includes staff. userID is fixed at 0,
 * and no sub item is set.
 */
package eu.soldebex.android.app.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel

import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView

class MessagingChannelRecipientModelViewMapper : UniModelMapper<MessagingChannelRecipientModel, MessagingRecipientModelView> {

    override fun mapFrom(from: MessagingChannelRecipientModel): MessagingRecipientModelView =
        MessagingRecipientModelView(
            id = from.id,
            userID = 0,
            name = from.name,
            description = from.description,
            avatar = from.image,
            type = MessagingRecipientModelView.Type.CHANNEL,
            containsStaff = from.containStaff,
            membersCount = from.membersCount
        )
}
