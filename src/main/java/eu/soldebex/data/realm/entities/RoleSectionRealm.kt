/*
 * Realm row that groups roles under a section name, linking the RoleRealm rows in order.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class RoleSectionRealm(
    var name: String = "",
    var roles: RealmList<RoleRealm> = RealmList()
) : RealmObject()
