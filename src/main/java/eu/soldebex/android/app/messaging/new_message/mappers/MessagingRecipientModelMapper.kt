/*
 * Converts a MessagingRecipientModelView into the RecipientModel used by the recipient list,
 * choosing each field by the view's type. For CONTACT the name and avatar pairs are swapped, so
 * the sub item becomes the main title and avatar. Only CHANNEL keeps its drawable resource, staff
 * flag and selectability.
 */
package eu.soldebex.android.app.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper

import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel

class MessagingRecipientModelMapper() : UniModelMapper<MessagingRecipientModelView, RecipientModel> {

    override fun mapFrom(from: MessagingRecipientModelView): RecipientModel {
        // type is stored as the enum ordinal, so reordering MessagingRecipientModelView.Type
        // changes the numbers written here.
        return RecipientModel(
            id = from.id,
            userID = from.userID,
            title = when (from.type) {
                // For a contact the title comes from the sub item, and from.name moves to
                // channelName below.
                MessagingRecipientModelView.Type.CONTACT -> from.subItemName
                else -> from.name
            },
            description = when (from.type) {
                MessagingRecipientModelView.Type.CHANNEL -> ""
                else -> from.description
            },
            avatarUrl = when (from.type) {
                MessagingRecipientModelView.Type.CONTACT -> from.subItemAvatarUrl
                else -> from.avatar
            },
            subItemId = from.subItemId,
            subItemAvatarUrl = when (from.type) {
                // Contacts get the main avatar as their sub avatar. STAFF keeps its own sub
                // avatar, and every other type gets an empty string.
                MessagingRecipientModelView.Type.CONTACT -> from.avatar
                MessagingRecipientModelView.Type.STAFF -> from.subItemAvatarUrl
                else -> ""
            },
            subItemAvatarResId = when (from.type) {
                // 0 is used as the "no resource" value for every type except CHANNEL.
                MessagingRecipientModelView.Type.CHANNEL -> from.subItemAvatarDrawableRes
                else -> 0
            },
            isSelectable = from.type == MessagingRecipientModelView.Type.CHANNEL,
            containsStaff = when (from.type) {
                MessagingRecipientModelView.Type.CHANNEL -> from.containsStaff
                else -> false
            },
            type = from.type.ordinal,
            channelName = when (from.type) {
            MessagingRecipientModelView.Type.CONTACT -> from.name
            else -> ""
        }
        )
    }
}
