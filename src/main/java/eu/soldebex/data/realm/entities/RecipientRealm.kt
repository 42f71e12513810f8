/*
 * Realm row for one recipient, with its type as a string plus display text, and sharableLevels
 * kept as a RealmList of plain Ints.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class RecipientRealm(
    var id: String = "",
    var name: String = "",
    var type: String = "",
    var typeText: String = "",
    var avatar: String = "",
    var description: String = "",
    var hasContacts: Boolean = false,
    var isWithDrawn: Boolean = false,
    var sharableLevels: RealmList<Int> = RealmList()
) : RealmObject()
