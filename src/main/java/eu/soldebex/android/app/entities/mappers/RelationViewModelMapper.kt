/*
 * Converts relations to and from their view form by copying id and title, so a round trip through
 * mapFrom and mapTo keeps both fields.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Relation

import eu.soldebex.android.app.entities.ContactRelationView

class RelationViewModelMapper : ModelMapper<Relation, ContactRelationView> {

    override fun mapFrom(from: Relation): ContactRelationView = ContactRelationView(id = from.id, title = from.title)

    override fun mapTo(to: ContactRelationView): Relation = Relation(id = to.id, title = to.title)
}
