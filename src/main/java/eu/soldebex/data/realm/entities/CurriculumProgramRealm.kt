/*
 * Realm row for one curriculum program, holding only its id, name and description.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class CurriculumProgramRealm(
    var id: String = "",
    var name: String = "",
    var description: String = ""
) : RealmObject()
