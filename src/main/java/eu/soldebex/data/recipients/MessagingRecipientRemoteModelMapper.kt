package eu.soldebex.data.recipients

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.Recipient

import eu.soldebex.data.entities.MessagingRecipientRemote

/**
 * The [MessagingRecipientRemoteModelMapper] class converts data source specific [MessagingRecipientRemote] entity to domain specific [Recipient] entity.
 *
 * @constructor Creates a [MessagingRecipientRemoteModelMapper] for the given [messagingRecipientModelMapper].
 * @property messagingRecipientModelMapper a mapper that converts messaging recipient data source specific entity into the messaging recipient entity.
 *
 */
class MessagingRecipientRemoteModelMapper constructor(
    private val messagingRecipientModelMapper: ModelMapper<MessagingRecipientRemote, MessagingRecipient>
) : ModelMapper<MessagingRecipientRemote, Recipient> {

    /**
     * The [mapFrom] method maps data source specific [MessagingRecipientRemote] object to domain specific [Recipient] object.
     *
     * @param from The data source recipient entity.
     * @return the converted domain recipient entity.
     */
    override fun mapFrom(from: MessagingRecipientRemote): Recipient {
        // The delegate mapper builds the messaging recipient first; type and description are then
        // derived from its relation, role, class and children fields.
        val messagingRecipient = from.mapFromWith(messagingRecipientModelMapper)
        // Type must be set before description, because getDescription branches on the type just
        // assigned.
        messagingRecipient.apply {
            type = getType()
            description = getDescription()
        }
        // The domain type is always PERSON here, whatever type was derived above.
        return Recipient.Builder()
            .id(messagingRecipient.recipientId)
            .name(messagingRecipient.name)
            .avatar(messagingRecipient.avatar)
            .description(messagingRecipient.description)
            .type(Recipient.Type.PERSON)
            .build()
    }

    /**
     * The [mapTo] method maps domain [Recipient] object to data source specific [MessagingRecipientRemote] object.
     *
     * Not implemented here.
     *
     * @param to the domain specific recipient entity.
     * @throws NotImplementedError not implemented.
     */
    override fun mapTo(to: Recipient): MessagingRecipientRemote {
        // Calling this throws NotImplementedError.
        TODO("not implemented")
    }

    /**
     * The [getType] method calculates what the type of messaging recipient is.
     */
    private fun MessagingRecipient.getType(): String =
        when {
            // Contact data wins: a recipient with both a relation or children and a role or class
            // is classed as "contacts", not "management".
            relation.id.isNotBlank() || children.isNotEmpty() -> "contacts"
            // An empty type string makes getDescription return an empty description.
            role.id.isNotBlank() || classModel.id.isNotBlank() -> "management"
            else -> ""
        }

    /**
     * The [getDescription] method calculates what the description is for the messaging recipient.
     */
    private fun MessagingRecipient.getDescription(): String =
        when (type) {
            "management" -> {
                // Example: role "Teacher" with class "3B" gives "Teacher - 3B"; with no class
                // name, just "Teacher".
                val role = role.name
                val classModel = classModel.name
                if (classModel.isNotEmpty()) {
                    "$role - $classModel"
                } else {
                    role
                }
            }
            "contacts" -> children.joinToString(", ") { child ->
                val childRelation = if (child.relation.title.isNotBlank()) {
                    "${child.relation.title} - "
                } else {
                    ""
                }
                // Each child renders as relation, name, class, e.g. "Mother - Anna (3B)"; children
                // are joined with ", ", and no children give an empty string.
                val classModel = if (child.classModel.name.isNotBlank()) {
                    " (${child.classModel.name})"
                } else {
                    ""
                }

                "$childRelation${child.name}$classModel"
            }
            else -> ""
        }
}
