/*
 * Converts a remote contact-child record into a domain ContactChild. Null strings default to
 * empty, and the nested class and relation are delegated to the two injected mappers.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ContactChild
import com.soldebex.domain.entities.Relation
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.ContactChildRemote
import eu.soldebex.data.entities.RelationRemote

class ContactChildRemoteModelMapper(
    private val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val relationModelMapper: ModelMapper<RelationRemote, Relation>
) : ModelMapper<ContactChildRemote, ContactChild> {

    /**
     * A missing class or relation is replaced with a default-constructed ClassModel() or
     * Relation(), so the builder never receives null for either field.
     */
    override fun mapFrom(from: ContactChildRemote): ContactChild = ContactChild.Builder()
        .id(from.id ?: "")
        .name(from.name ?: "")
        .avatar(from.avatar ?: "")
        .classModel(from.classModel?.mapFromWith(classModelMapper) ?: ClassModel())
        .relation(from.relation?.mapFromWith(relationModelMapper) ?: Relation())
        .build()

    override fun mapTo(to: ContactChild): ContactChildRemote = TODO("not implemented")
}
