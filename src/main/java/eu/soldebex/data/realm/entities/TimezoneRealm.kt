/*
 * Realm row that maps a timezone key to its value, with the key serving as primary key.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TimezoneRealm(
    @PrimaryKey var key: String = "",
    var value: String = ""
) : RealmObject()
