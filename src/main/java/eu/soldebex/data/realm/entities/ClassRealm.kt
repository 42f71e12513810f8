/*
 * Realm row for one class of an institution. Capacity and the counts are stored as given, not
 * derived from other rows, and avatar is the only nullable field.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class ClassRealm(
    var id: String = "",
    var name: String = "",
    var avatar: String? = null,
    var description: String = "",
    var phone: String = "",
    var capacity: Int = 0,
    var staffRatio: Int = 0,
    var numberOfChildren: Int = 0,
    var numberOfStaff: Int = 0,
    var collaboratorsCount: Int = 0,
    var instituteId: String = ""
) : RealmObject()
