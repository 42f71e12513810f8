/*
 * Realm row for a post's body, media and counts. dateTime is a Long stored beside its text form,
 * and the recipients and media lists may be null although they start empty.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class PostItemModelRealm(
    var body: String = "",
    var dateTime: Long = 0,
    var dateTimeText: String = "",
    var recipients: RealmList<RecipientRealm>? = RealmList(),
    var media: RealmList<MediaModelRealm>? = RealmList(),
    var totalLikes: Int = 0,
    var totalComments: Int = 0,
    var seenByCount: Int = 0
) : RealmObject()
