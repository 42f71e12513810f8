/*
 * Realm row for one activity. Its id is the primary key, so Realm allows only one stored row per
 * id.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * recipientsIDs holds plain id strings rather than links to recipient rows, and date and times are
 * kept as strings.
 */
open class ActivityRealm(
    @PrimaryKey var id: String = "",
    var title: String = "",
    var description: String = "",
    var date: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var photo: String = "",
    var isReminder: Boolean = false,
    var recipientsIDs: RealmList<String> = RealmList(),
    var institutionID: String = ""
) : RealmObject()
