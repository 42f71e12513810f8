/*
 * Realm row for one news feed entry. The links to event, holiday, post (newsfeed) and status rows
 * are all nullable, so each entry carries only the ones it was saved with. user and author are
 * nullable links too, and latestComments is a nullable list that starts empty.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmList
import io.realm.RealmObject

open class NewsFeedItemModelRealm(
    var id: String = "",
    var type: String = "",
    var canEdit: Boolean = false,
    var canDelete: Boolean = false,
    var isLiked: Boolean = false,
    var isCreator: Boolean = false,
    var seenByCount: Int = 0,
    var canLike: Boolean = false,
    var canComment: Boolean = false,
    var user: UserModelRealm? = null,
    var author: AuthorModelRealm? = null,
    var entityName: String = "",
    var entityTitle: String = "",
    var actionText: String = "",
    var loadMore: Boolean = false,
    var latestComments: RealmList<CommentModelRealm>? = RealmList(),
    var event: EventModelRealm? = null,
    var holiday: HolidayRealm? = null,
    var newsfeed: PostItemModelRealm? = null,
    var status: UserStatusItemModelRealm? = null
) : RealmObject()
