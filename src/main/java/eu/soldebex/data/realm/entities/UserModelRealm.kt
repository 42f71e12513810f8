/*
 * Realm-persisted user record. It is open and every parameter has a default, so Realm can subclass
 * it and create it without arguments. Role and both lists are nullable but start out non-null.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class UserModelRealm(
    var id: String = "",
    var fullName: String = "",
    var textDisplay: String = "",
    var avatar: String = "",
    var isContact: Boolean = false,
    var type: Int = 0,
    var role: RoleRealm? = RoleRealm(),
    var classesList: RealmList<ClassRealm>? = RealmList<ClassRealm>(),
    var children: RealmList<ChildModelRealm>? = RealmList<ChildModelRealm>()
) : RealmObject()
