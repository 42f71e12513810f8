package eu.soldebex.data.recipients

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Recipient

import eu.soldebex.data.entities.RecipientRemote

import java.util.Locale

/**
 * The [RecipientRemoteModelMapper] class converts data source specific [RecipientRemote] entity to domain specific [Recipient] entity.
 *
 */
class RecipientRemoteModelMapper : ModelMapper<RecipientRemote, Recipient> {

    /**
     * The [mapFrom] method maps data source specific [RecipientRemote] object to domain specific [Recipient] object.
     *
     * @param from The data source recipient entity.
     * @return the converted domain recipient entity.
     */
    override fun mapFrom(from: RecipientRemote): Recipient =
        Recipient.Builder()
            .id(from.id.orEmpty())
            .name(from.name.orEmpty())
            .type(mapType(from.type))
            .typeText(from.recipientTypeText.orEmpty())
            .avatar(from.avatar.orEmpty())
            .description(from.description.orEmpty())
            .hasContacts(from.hasContacts ?: false)
            .isWithdrawn(from.isWithDrawn ?: false)
            .sharableLevels(mapSharableLevels(from.sharableLeves ?: listOf()))
            .build()

    /**
     * The [mapTo] method maps domain [Recipient] object to data source specific [RecipientRemote] object.
     *
     * @param to the domain specific recipient entity.
     */
    override fun mapTo(to: Recipient): RecipientRemote =
        RecipientRemote.Builder()
            .id(to.id)
            .name(to.name)
            .avatar(to.avatar)
            .recipientTypeText(to.typeText)
            .description(to.description)
            .hasContacts(to.hasContacts)
            .build()

    /**
     * The [mapType] method is responsible for mapping [RecipientRemote.type] to [Recipient.type].
     *
     * @param type The recipient type as [String].
     */
    private fun mapType(type: String?) =
        when (type?.lowercase(Locale.getDefault())) {
            "class" -> Recipient.Type.CLASS
            "institution" -> Recipient.Type.INSTITUTE
            "child" -> Recipient.Type.CHILD
            "class children only" -> Recipient.Type.CLASS_CHILDREN_ONLY
            "institution children only" -> Recipient.Type.INSTITUTE_CHILDREN_ONLY
            "class staff only" -> Recipient.Type.CLASS_STAFF_ONLY
            "institution staff only" -> Recipient.Type.INSTITUTE_STAFF_ONLY
            "group" -> Recipient.Type.GROUP
            "group children only" -> Recipient.Type.GROUP_CHILDREN_ONLY
            "group staff only" -> Recipient.Type.GROUP_STAFF_ONLY
            "person" -> Recipient.Type.PERSON
            else -> Recipient.Type.UNKNOWN
        }

    /**
     * The [mapSharableLevels] method is responsible for mapping [RecipientRemote.sharableLeves] from [List] of Strings to [List] of Integers.
     *
     * @param sharableLevels The recipient sharable levels as [List].
     */
    private fun mapSharableLevels(sharableLevels: List<String>): List<Int> =
        sharableLevels.map {
            // Only the exact, case-sensitive value "has_ownership" maps to 2; every other string,
            // including unknown ones, maps to 1. The output list keeps the input order and size.
            if (it == "has_ownership") {
                2
            } else {
                1
            }
        }
}
