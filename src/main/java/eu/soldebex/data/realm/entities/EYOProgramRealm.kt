/*
 * Realm row for one program tree, linking its categories and strengths; typeID is the only field
 * that may be null.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class EYOProgramRealm(
    var typeID: String? = null,
    var categories: RealmList<EYOCategoryRealm> = RealmList(),
    var strengths: RealmList<EYOStrengthRealm> = RealmList()
) : RealmObject()
