/*
 * Realm row for one named group of settings, holding its InstituteSettingRealm rows as a linked
 * list.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class InstituteSettingsRealm(
    var id: String = "",
    var name: String = "",
    var key: String = "",
    var settings: RealmList<InstituteSettingRealm> = RealmList()
) : RealmObject()
