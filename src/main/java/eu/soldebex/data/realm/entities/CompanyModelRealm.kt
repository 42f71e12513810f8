/*
 * Realm row for one company's profile and totals. The five totals are plain stored integers that
 * default to 0; nothing here recounts them from child, class or staff rows.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class CompanyModelRealm(
    var id: String = "",
    var name: String = "",
    var avatar: String = "",
    var email: String = "",
    var contactName: String = "",
    var address: String = "",
    var contactTelephone: String = "",
    var totalChildren: Int = 0,
    var totalClass: Int = 0,
    var totalCheckInChildren: Int = 0,
    var totalStaff: Int = 0,
    var totalCheckInStaff: Int = 0
) : RealmObject()
