/*
 * Realm row for one child's attendance reply; attendingNote is its only field that may be null.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class AttendingChildrenModelRealm(
    var childId: String = "",
    var childName: String = "",
    var isAttending: Boolean = false,
    var attendingNote: String? = null
) : RealmObject()
