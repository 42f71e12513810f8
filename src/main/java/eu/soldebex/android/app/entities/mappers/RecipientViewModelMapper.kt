/*
 * Converts recipients between the domain Recipient, whose type is an enum, and RecipientView,
 * which stores the type as an Int code. The two private type conversions are inverses for the
 * twelve listed types, so a type survives a round trip, and any Int outside 0..11 comes back as
 * UNKNOWN. The constructor's Type decides whether the descriptions of group-like recipients get a
 * children suffix.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Recipient
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Pick NORMAL for list screens and SEARCH for search results. The choice only affects the
 * description text built in mapFrom.
 */
class RecipientViewModelMapper constructor(
    private val type: Type,
    private val stringProvider: IStringProvider
) : ModelMapper<Recipient, RecipientView> {

    override fun mapFrom(from: Recipient): RecipientView = RecipientView.Builder()
        .id(from.id)
        .name(from.name)
        .type(from.type.mapFromType())
        .typeText(from.typeText)
        .avatar(from.avatar)
        .description(from.type.getDescription(from.description))
        .hasContacts(from.hasContacts)
        .isWithdrawn(from.isWithDrawn)
        .sharableLevels(from.sharableLevels)
        .build()

    /**
     * The description is copied unchanged, so in NORMAL mode the suffix that mapFrom appended
     * stays in it. sharableLevels is not set on the rebuilt Recipient.
     */
    override fun mapTo(to: RecipientView): Recipient = Recipient.Builder()
        .id(to.id)
        .name(to.name)
        .type(to.type.mapToType())
        .typeText(to.typeText)
        .avatar(to.avatar)
        .description(to.description)
        .hasContacts(to.hasContacts)
        .isWithdrawn(to.isWithDrawn)
        .build()

    /**
     * These codes must stay in step with mapToType below and with the literal 4 that
     * StaffRecipientModelMapper uses for a person. Renumbering one side breaks the round trip.
     */
    private fun Recipient.Type.mapFromType() = when (this) {
        Recipient.Type.CHILD -> 0
        Recipient.Type.CLASS -> 1
        Recipient.Type.GROUP -> 2
        Recipient.Type.INSTITUTE -> 3
        Recipient.Type.PERSON -> 4
        Recipient.Type.UNKNOWN -> 5
        Recipient.Type.INSTITUTE_STAFF_ONLY -> 6
        Recipient.Type.INSTITUTE_CHILDREN_ONLY -> 7
        Recipient.Type.CLASS_STAFF_ONLY -> 8
        Recipient.Type.CLASS_CHILDREN_ONLY -> 9
        Recipient.Type.GROUP_STAFF_ONLY -> 10
        Recipient.Type.GROUP_CHILDREN_ONLY -> 11
    }

    /**
     * Out-of-range codes fall back to UNKNOWN. For example, 12 or -1 both become UNKNOWN, which
     * mapFromType then turns into 5.
     */
    private fun Int.mapToType() = when (this) {
        0 -> Recipient.Type.CHILD
        1 -> Recipient.Type.CLASS
        2 -> Recipient.Type.GROUP
        3 -> Recipient.Type.INSTITUTE
        4 -> Recipient.Type.PERSON
        5 -> Recipient.Type.UNKNOWN
        6 -> Recipient.Type.INSTITUTE_STAFF_ONLY
        7 -> Recipient.Type.INSTITUTE_CHILDREN_ONLY
        8 -> Recipient.Type.CLASS_STAFF_ONLY
        9 -> Recipient.Type.CLASS_CHILDREN_ONLY
        10 -> Recipient.Type.GROUP_STAFF_ONLY
        11 -> Recipient.Type.GROUP_CHILDREN_ONLY
        else -> Recipient.Type.UNKNOWN
    }

    /**
     * For institute, class and group recipients, including their staff-only and children-only
     * variants, the outcome depends on the mapper's mode. Child and person descriptions pass
     * through unchanged. UNKNOWN discards the description and yields an empty string.
     */
    private fun Recipient.Type.getDescription(description: String) = when(this) {
        Recipient.Type.INSTITUTE, Recipient.Type.CLASS, Recipient.Type.GROUP, Recipient.Type.INSTITUTE_STAFF_ONLY,
        Recipient.Type.INSTITUTE_CHILDREN_ONLY, Recipient.Type.CLASS_STAFF_ONLY, Recipient.Type.CLASS_CHILDREN_ONLY,
        Recipient.Type.GROUP_STAFF_ONLY, Recipient.Type.GROUP_CHILDREN_ONLY -> {
            // In NORMAL mode a description "Class A" becomes "Class A" followed by a space and the
            // provider's childrenTitle. SEARCH keeps the bare description.
            when (type) {
                RecipientViewModelMapper.Type.NORMAL -> "$description ${stringProvider.childrenTitle}"
                RecipientViewModelMapper.Type.SEARCH -> description
            }
        }
        Recipient.Type.CHILD, Recipient.Type.PERSON -> description
        Recipient.Type.UNKNOWN -> ""
    }

    enum class Type {
        NORMAL, SEARCH
    }
}
