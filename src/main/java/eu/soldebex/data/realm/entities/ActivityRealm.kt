package eu.soldebex.data.realm.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActivityRealm(
    @PrimaryKey var id: String = ""
) : RealmObject()
