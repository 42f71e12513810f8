/*
 * Realm row for one institution setting: a named key with a Boolean value.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class InstituteSettingRealm(
    var id: String = "",
    var name: String = "",
    var key: String = "",
    var value: Boolean = false
) : RealmObject()
