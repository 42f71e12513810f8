/*
 * Realm row for one group, in which id, name and avatar may all be null.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class GroupRealm(
    var id: String? = null,
    var name: String? = null,
    var avatar: String? = null
) : RealmObject()
