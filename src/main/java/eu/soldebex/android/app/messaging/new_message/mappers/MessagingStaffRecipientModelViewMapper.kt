/*
 * Turns a domain staff member into a single STAFF row with their user id, name, role and avatar.
 * When the member has a class, its id, name and avatar fill the sub item fields; without one they
 * are 0 and empty strings.
 */
package eu.soldebex.android.app.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel

import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView

/**
 * A staff member, described by their role; their class, if any, is the sub item.
 */
class MessagingStaffRecipientModelViewMapper : UniModelMapper<MessagingStaffRecipientModel, MessagingRecipientModelView> {

    override fun mapFrom(from: MessagingStaffRecipientModel): MessagingRecipientModelView =
        MessagingRecipientModelView(
            id = from.id,
            userID = from.userID,
            name = from.name,
            description = from.role,
            avatar = from.avatar,
            type = MessagingRecipientModelView.Type.STAFF,
            subItemId = from.classModel?.id ?: 0,
            subItemName = from.classModel?.name ?: "",
            subItemAvatarUrl = from.classModel?.avatar ?: ""
        )
}
