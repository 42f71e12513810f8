/*
 * Realm row for one subcategory, holding its groups of program links in order beside its name,
 * abbreviation and color.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class COELSubcategoryRealm(
    var id: String = "",
    var name: String = "",
    var abbreviation: String = "",
    var color: String = "",
    var groups: RealmList<COELGroupRealm> = RealmList(),
    var hasExamples: Boolean = false
) : RealmObject()
