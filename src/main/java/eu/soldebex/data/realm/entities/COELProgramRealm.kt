/*
 * Realm root of the program tree, holding only its list of categories.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class COELProgramRealm(
    var categories: RealmList<COELCategoryRealm> = RealmList()
) : RealmObject()
