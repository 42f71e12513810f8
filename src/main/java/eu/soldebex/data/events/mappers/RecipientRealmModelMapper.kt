/*
 * Converts recipients field by field between the domain Recipient and its Realm row.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Recipient
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.RecipientRealm

/**
 * The recipient type is stored by its enum name; a name no longer known reads back as UNKNOWN.
 */
class RecipientRealmModelMapper : ModelMapper<RecipientRealm, Recipient> {

    /**
     * Looks up the stored name by a linear scan of Type.values(). sharableLevels is copied into a
     * plain List with toList(), so the result no longer holds the Realm list.
     */
    override fun mapFrom(from: RecipientRealm): Recipient = Recipient(
        id = from.id,
        name = from.name,
        type = Recipient.Type.values().firstOrNull { it.name == from.type } ?: Recipient.Type.UNKNOWN,
        typeText = from.typeText,
        avatar = from.avatar,
        description = from.description,
        hasContacts = from.hasContacts,
        isWithDrawn = from.isWithDrawn,
        sharableLevels = from.sharableLevels.toList()
    )

    /**
     * Arguments are positional, so their order must follow RecipientRealm's constructor. The type
     * goes in as its enum name, and sharableLevels is turned into a RealmList.
     */
    override fun mapTo(to: Recipient): RecipientRealm = RecipientRealm(
        to.id,
        to.name,
        to.type.name,
        to.typeText,
        to.avatar,
        to.description,
        to.hasContacts,
        to.isWithDrawn,
        to.sharableLevels.toRealmList()
    )
}
