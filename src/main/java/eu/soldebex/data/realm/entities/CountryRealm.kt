/*
 * Realm row for one country. Because id is the primary key, saving another row with the same id
 * must update the existing row rather than insert a new one.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CountryRealm(
    @PrimaryKey var id: String = "",
    var name: String = "",
    var code: String = ""
) : RealmObject()
