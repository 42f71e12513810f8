/*
 * Converts a contact relation between its remote and domain forms; the remote name becomes the
 * domain title, and a missing id or name is read as an empty string.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Relation

import eu.soldebex.data.entities.RelationRemote

class RelationRemoteModelMapper : ModelMapper<RelationRemote, Relation> {

    override fun mapFrom(from: RelationRemote): Relation = Relation(
        id = from.id ?: "",
        title = from.name ?: ""
    )

    override fun mapTo(to: Relation): RelationRemote = RelationRemote(id = to.id, name = to.title)
}
