package eu.soldebex.android.app.surveys.recipients

import com.soldebex.domain.base.mappers.UniModelMapper
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel

/**
 * A recipient picked from a list, as a chip of the selection strip.
 */
class SelectedRecipientViewMapper : UniModelMapper<RecipientView, SelectedRecipientModel> {
    override fun mapFrom(from: RecipientView): SelectedRecipientModel = SelectedRecipientModel(
        id = from.id.toIntOrNull() ?: 0,
        subId = from.subId.toIntOrNull() ?: 0,
        title = from.name
    )
}
