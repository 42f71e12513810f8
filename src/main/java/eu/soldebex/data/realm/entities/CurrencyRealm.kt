/*
 * Realm row for one currency, with its country kept as a plain string.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class CurrencyRealm(
    var id: String = "",
    var name: String = "",
    var symbol: String = "",
    var country: String = ""
) : RealmObject()
