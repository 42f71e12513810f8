/*
 * Realm row for one comment, linking its user and attachments, with the like state and like total
 * stored beside the body.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class CommentModelRealm(
    var id: String = "",
    var body: String = "",
    var user: UserModelRealm? = null,
    var attachments: RealmList<MediaModelRealm> = RealmList(),
    var isLiked: Boolean = false,
    var totalLikes: Int = 0
) : RealmObject()
