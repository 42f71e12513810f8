package eu.soldebex.android.app.children.contact.profile.presentation

import android.content.Context
import android.widget.ArrayAdapter

import eu.soldebex.android.app.entities.ContactRelationView

/**
 * Spinner adapter of contact relations, shown by their titles; the spinner's own listener handles
 * the selection.
 */
class RelationsAdapter(
    context: Context,
    relations: List<ContactRelationView>,
    @Suppress("UNUSED_PARAMETER") onRelationSelected: (ContactRelationView) -> Unit
) : ArrayAdapter<ContactRelationView>(context, android.R.layout.simple_spinner_item, relations) {

    /** The relation last chosen in the spinner; null until the user picks one. */
    var selectedRelation: ContactRelationView? = null

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
