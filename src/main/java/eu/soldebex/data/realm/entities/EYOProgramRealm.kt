package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class EYOProgramRealm(
    var typeID: String? = null
) : RealmObject()
