/*
 * Realm row for one child, linking the class, groups, contact role and per-institution entries as
 * other Realm rows.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

/**
 * ageInMonth defaults to -1 rather than 0, so a row that never received a value differs from one
 * holding 0. birthdate is a Long while age is a string. contactRoleId, classModel and
 * childContactRole may be null.
 */
open class ChildModelRealm(
    var id: String = "",
    var fullName: String = "",
    var photo: String = "",
    var gender: String = "",
    var classModel: ClassRealm? = null,
    var groups: RealmList<GroupRealm> = RealmList(),
    var birthdate: Long = 0,
    var age: String = "",
    var contactRoleId: String? = null,
    var childContactRole: ContactRoleRealm? = null,
    var ageInMonth: Int = -1,
    var isWithDrawn: Boolean = false,
    var institutionID: String = "",
    var childInstitutionsList: RealmList<ChildInstitutionModelRealm> = RealmList(),
    var recipientId: String = "",
    var registrationDate: String = "",
    var isPayer: Boolean = false
) : RealmObject()
