/*
 * Realm row for one recipient, tied to a day item through dayItemId.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class RecipientsRealm(
    var dayItemId: String = "",
    var id: String = "",
    var name: String = "",
    var type: String = ""
) : RealmObject() {

    /**
     * Leaves dayItemId as an empty string; for example, RecipientsRealm("c1", "A", "class") stores
     * dayItemId "".
     */
    constructor(id: String, name: String, type: String) : this("", id, name, type)
}
