package eu.soldebex.data.realm.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The admin details of one event, kept whole as the JSON of the domain model.
 */
open class EventAdminRealm(
    @PrimaryKey var id: String = "",
    var json: String = ""
) : RealmObject()
