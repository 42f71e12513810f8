/*
 * Realm row for one of a child's institutions, recording whether the child is withdrawn from it.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class ChildInstitutionModelRealm(
    var id: String = "",
    var isWithDrawn: Boolean = false
) : RealmObject()
