/*
 * Converts a remote event-recipient model into its view model, copying id, name and image and
 * turning the free-text type into the view's enum.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import eu.soldebex.android.app.entities.EventRecipientModelView
import eu.soldebex.data.entities.EventRecipientRemoteModel

class EventRecipientMapper : ModelMapper<EventRecipientRemoteModel, EventRecipientModelView> {

    override fun mapFrom(from: EventRecipientRemoteModel): EventRecipientModelView {
        return EventRecipientModelView.Builder()
            .id(from.id)
            .name(from.name)
            .image(from.image)
            .type(from.type.mapType())
            .build()
    }

    override fun mapTo(to: EventRecipientModelView): EventRecipientRemoteModel {
        TODO("not implemented")
    }

    private fun String.mapType(): EventRecipientModelView.Type {
        // The text is lowercased before matching, so "Institution" gives INSTITUTION. Only
        // "institution staff only" gives INSTITUTION_STUFF, while "class", "user" and any
        // unrecognised text all become USER.
        return when (this.toLowerCase()) {
            "class" -> EventRecipientModelView.Type.USER
            "user" -> EventRecipientModelView.Type.USER
            "institution staff only" -> EventRecipientModelView.Type.INSTITUTION_STUFF
            "institution" -> EventRecipientModelView.Type.INSTITUTION
            else -> EventRecipientModelView.Type.USER
        }
    }

}
