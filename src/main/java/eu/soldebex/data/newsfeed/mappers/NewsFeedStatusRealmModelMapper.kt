/*
 * Converts newsfeed items both ways between the stored NewsFeedItemModelRealm and the
 * status-flavoured domain NewsFeedStatusItemModel. Scalar fields are copied directly. User,
 * author, latest comments and the user status go through the four injected mappers. It shares its
 * stored type with the post mapper, and which slots it fills marks the stored item as a status
 * entry.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.NewsFeedStatusItemModel
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.entities.UserStatusModel

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import eu.soldebex.data.realm.entities.HolidayRealm
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm
import eu.soldebex.data.realm.entities.PostItemModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm
import eu.soldebex.data.realm.entities.UserStatusItemModelRealm

/**
 * Maps an [NewsFeedItemModelRealm] to a domain [NewsFeedStatusItemModel]
 */
class NewsFeedStatusRealmModelMapper(var statusRealmModelMapper: ModelMapper<UserStatusItemModelRealm, UserStatusModel>,
                                     var userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
                                     var authorRealmModelMapper: ModelMapper<AuthorModelRealm, AuthorModel>,
                                     var commentModelRealmModelMapper: ModelMapper<CommentModelRealm, CommentModel>) : ModelMapper<NewsFeedItemModelRealm, NewsFeedStatusItemModel> {
    /**
     * Any nullable nested stored field becomes an empty default, so a stored item with no status
     * yields UserStatusModel() and an absent comment list yields an empty list.
     */
    override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedStatusItemModel {
        // Most arguments are positional and must follow the constructor order, but status is
        // passed by name, so it binds to its parameter whatever position it has.
        return NewsFeedStatusItemModel(
                from.id,
                from.type,
                from.canEdit,
                from.canDelete,
                from.isLiked,
                from.isCreator,
                from.seenByCount,
                from.canLike,
                from.canComment,
                from.user?.mapFromWith(userRealmModelMapper) ?: UserModel(),
                from.author?.mapFromWith(authorRealmModelMapper) ?: AuthorModel(),
                from.entityName,
                from.entityTitle,
                from.actionText,
                from.loadMore,
                from.latestComments?.mapFromWith(commentModelRealmModelMapper) ?: emptyList(),
                status = from.status?.mapFromWith(statusRealmModelMapper) ?: UserStatusModel()
        )
    }

    /**
     * Maps each nested domain value back through its mapper without null checks and wraps the
     * mapped comments in a RealmList.
     */
    override fun mapTo(to: NewsFeedStatusItemModel): NewsFeedItemModelRealm {
        // The event, holiday and post slots get new empty realm objects, because a status item
        // carries none of these; the mapped status must come last, after the empty
        // PostItemModelRealm.
        return NewsFeedItemModelRealm(
                to.id,
                to.type,
                to.canEdit,
                to.canDelete,
                to.isLiked,
                to.isCreator,
                to.seenByCount,
                to.canLike,
                to.canComment,
                to.user.mapToWith(userRealmModelMapper),
                to.author.mapToWith(authorRealmModelMapper),
                to.entityName,
                to.entityTitle,
                to.actionText,
                to.loadMore,
                to.latestComments.mapToWith(commentModelRealmModelMapper).toRealmList(),
                EventModelRealm(),
                HolidayRealm(),
                PostItemModelRealm(),
                to.status.mapToWith(statusRealmModelMapper)
        )
    }
}
