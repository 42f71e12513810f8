package eu.soldebex.data.realm.entities

import io.realm.RealmObject

/**
 * One holiday kept whole as the JSON of the domain model. cacheKey tells which cache of
 * HolidaysRealmDao the row belongs to; rows linked from other objects leave it empty.
 */
open class HolidayRealm(
    var id: String = "",
    var cacheKey: String = "",
    var json: String = ""
) : RealmObject()
