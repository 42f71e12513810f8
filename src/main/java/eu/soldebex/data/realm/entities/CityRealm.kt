/*
 * Realm row for one city, which points to its country by a countryId string rather than by a link.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class CityRealm(
    var id: String = "",
    var name: String = "",
    var countryId: String = ""
) : RealmObject()
