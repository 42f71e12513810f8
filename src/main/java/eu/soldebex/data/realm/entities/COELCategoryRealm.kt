/*
 * Realm row for one program category, holding its subcategories as linked rows in list order
 * beside its display fields.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class COELCategoryRealm(
    var id: String = "",
    var name: String = "",
    var abbreviation: String = "",
    var color: String = "",
    var subCategories: RealmList<COELSubcategoryRealm> = RealmList(),
    var note: String = ""
) : RealmObject()
