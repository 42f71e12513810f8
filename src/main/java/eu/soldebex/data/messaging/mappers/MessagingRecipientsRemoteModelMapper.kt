/*
 * Builds a domain MessagingRecipient from its remote form. Scalar fields default to empty strings
 * or zero. Nested class, role, relation and child objects are converted through four injected
 * mappers, and each falls back to an instance built with no arguments. The finished values are
 * assembled through MessagingRecipient.Builder.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ContactChild
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.entities.Role
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.ContactChildRemote
import eu.soldebex.data.entities.MessagingRecipientRemote
import eu.soldebex.data.entities.RelationRemote
import eu.soldebex.data.entities.RoleRemote

class MessagingRecipientsRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val roleRemoteModelMapper: ModelMapper<RoleRemote, Role>,
    private val relationRemoteModelMapper: ModelMapper<RelationRemote, Relation>,
    private val contactChildRemoteModelMapper: ModelMapper<ContactChildRemote, ContactChild>
): ModelMapper<MessagingRecipientRemote, MessagingRecipient> {

    /**
     * Every value given to the builder is non-null. A recipient sent with only an id gets empty
     * name, recipientId and avatar, and count 0. It also gets ClassModel(), Role(), Relation(),
     * ContactChild() and an empty children list.
     */
    override fun mapFrom(from: MessagingRecipientRemote): MessagingRecipient {
        val id = from.id ?: ""
        val name = from.name ?: ""
        val recipientId = from.recipientId ?: ""
        val avatar = from.avatar ?: ""
        val classModel = from.classModel?.mapFromWith(classRemoteModelMapper) ?: ClassModel()
        val role = from.role?.mapFromWith(roleRemoteModelMapper) ?: Role()
        val relation = from.relation?.mapFromWith(relationRemoteModelMapper) ?: Relation()
        // The same contactChildRemoteModelMapper serves both the children list and the single
        // child on the following lines. Changing that mapper affects both.
        val children = from.children?.mapFromWith(contactChildRemoteModelMapper) ?: emptyList()
        val count = from.count ?: 0
        val contactChild = from.child?.mapFromWith(contactChildRemoteModelMapper) ?: ContactChild()

        return MessagingRecipient.Builder()
            .id(id)
            .name(name)
            .recipientId(recipientId)
            .avatar(avatar)
            .classModel(classModel)
            .role(role)
            .relation(relation)
            .children(children)
            .count(count)
            .contactChild(contactChild)
            .build()
    }

    override fun mapTo(to: MessagingRecipient): MessagingRecipientRemote {
        TODO("not implemented")
    }

}
