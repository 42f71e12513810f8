/*
 * Realm row for one strength, holding its title, display color and abbreviation.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class EYOStrengthRealm(
    var id: String = "",
    var title: String = "",
    var color: String = "",
    var abbreviation: String = ""
) : RealmObject()
