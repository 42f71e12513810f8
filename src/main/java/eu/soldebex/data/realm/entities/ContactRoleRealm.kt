/*
 * Realm row for one contact role, giving its name and code and linking its PermissionRealm rows.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class ContactRoleRealm(
    var id: String = "",
    var roleName: String = "",
    var roleCode: String = "",
    var permissions: RealmList<PermissionRealm> = RealmList()
) : RealmObject()
