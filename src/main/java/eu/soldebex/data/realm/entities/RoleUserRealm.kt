/*
 * Realm row for one user listed under a role, with their linked classes stored as ClassRealm rows.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class RoleUserRealm(
    var id: String = "",
    var email: String = "",
    var name: String = "",
    var avatar: String = "",
    var classes: RealmList<ClassRealm> = RealmList()
) : RealmObject()
