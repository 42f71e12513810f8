package eu.soldebex.data.realm.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One signed-in account, kept whole as JSON so that switching back to it restores the user as it
 * was saved, tokens included.
 */
open class UserRealm(
    @PrimaryKey var id: String = "",
    var json: String = ""
) : RealmObject()
