/*
 * Realm row for one named group of permissions, linking its PermissionRealm rows in order.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class PermissionsGroupRealm(
    var id: String = "",
    var name: String = "",
    var permissions: RealmList<PermissionRealm> = RealmList()
) : RealmObject()
