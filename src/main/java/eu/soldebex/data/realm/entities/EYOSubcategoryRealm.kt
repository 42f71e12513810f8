/*
 * Realm row for one subcategory, holding its age bands as linked AgeBandRealm rows in order.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class EYOSubcategoryRealm(
    var id: String = "",
    var name: String = "",
    var ageBands: RealmList<AgeBandRealm> = RealmList()
) : RealmObject()
