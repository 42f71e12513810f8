/*
 * Realm row for one status entry, holding its time as a Long and as text, plus an optional linked
 * child.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class UserStatusItemModelRealm(
    var body: String = "",
    var type: String = "",
    var dateTime: Long = 0,
    var dateTimeText: String = "",
    var child: ChildModelRealm? = null
) : RealmObject()
