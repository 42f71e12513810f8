/*
 * Converts between a picked recipient and the smaller model behind a chip. mapFrom keeps only the
 * id, sub item id, title and the two flags, and mapTo rebuilds a RecipientModel from those, so
 * user id, description and avatars come back as defaults. Because only hasMultipleItems survives
 * the trip, a CHANNEL returns as CHANNEL while any other type, such as CLASS or CONTACT, returns
 * as STAFF.
 */
package eu.soldebex.android.app.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.ModelMapper

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel

class SelectedRecipientModelMapper : ModelMapper<RecipientModel, SelectedRecipientModel> {

    override fun mapFrom(from: RecipientModel): SelectedRecipientModel = SelectedRecipientModel(
        id = from.id,
        subId = from.subItemId,
        title = from.title,
        hasMultipleItems = from.hasMultipleItems,
        containsStaff = from.containsStaff
    )

    /**
     * A recipient standing for several people comes back as a channel.
     */
    override fun mapTo(to: SelectedRecipientModel): RecipientModel = RecipientModel(
        id = to.id,
        title = to.title,
        subItemId = to.subId,
        containsStaff = to.containsStaff,
        type = (if (to.hasMultipleItems) MessagingRecipientModelView.Type.CHANNEL else MessagingRecipientModelView.Type.STAFF).ordinal
    )
}
