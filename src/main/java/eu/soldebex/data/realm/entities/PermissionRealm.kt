/*
 * Realm row for one permission, holding its id, name, code and label.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class PermissionRealm(
    var id: String = "",
    var name: String = "",
    var code: String = "",
    var label: String = ""
) : RealmObject()
