/*
 * Copies a relation's id and title between the view and the domain model in both directions; no
 * other field is involved.
 */
package eu.soldebex.android.app.children.contact.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Relation

import eu.soldebex.android.app.entities.ContactRelationView

class ContactRelationViewModelMapper : ModelMapper<ContactRelationView, Relation> {

    override fun mapFrom(from: ContactRelationView): Relation = Relation(from.id, from.title)

    override fun mapTo(to: Relation): ContactRelationView = ContactRelationView(to.id, to.title)
}
