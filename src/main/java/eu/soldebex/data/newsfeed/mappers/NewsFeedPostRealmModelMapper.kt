/*
 * Converts newsfeed items both ways between the stored NewsFeedItemModelRealm and the domain
 * NewsFeedPostItemModel. Scalar fields are copied straight across. User, author, latest comments
 * and the embedded post are each handed to one of the four injected mappers. Those mappers are
 * public vars, so they can be swapped after construction.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.UserModel

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import eu.soldebex.data.realm.entities.HolidayRealm
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm
import eu.soldebex.data.realm.entities.PostItemModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm

/**
 * Maps an [NewsFeedItemModelRealm] to a domain [NewsFeedPostItemModel]
 */
class NewsFeedPostRealmModelMapper(var newsPostRealmModelMapper: ModelMapper<PostItemModelRealm, NewsPostModel>,
                                   var userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
                                   var authorRealmModelMapper: ModelMapper<AuthorModelRealm, AuthorModel>,
                                  var commentModelRealmModelMapper: ModelMapper<CommentModelRealm, CommentModel>) : ModelMapper<NewsFeedItemModelRealm, NewsFeedPostItemModel> {
/**
 * Builds the domain item and replaces each nullable nested stored field with an empty default, so
 * the result never holds a null user, author, comment list or post; for example, an item stored
 * without an author yields AuthorModel().
 */
override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedPostItemModel {
        // Arguments are positional, so their order must match the domain constructor; swapping two
        // adjacent Booleans such as canEdit and canDelete would still compile but exchange the
        // flags.
        return NewsFeedPostItemModel(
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
                from.newsfeed?.mapFromWith(newsPostRealmModelMapper) ?: NewsPostModel()
        )
    }

    /**
     * Reads the nested domain fields without null checks, because the domain side holds non-null
     * values, and converts the mapped comment list to a RealmList for storage.
     */
    override fun mapTo(to: NewsFeedPostItemModel): NewsFeedItemModelRealm {
        // The event and holiday slots get new empty realm objects, since a post item has no such
        // data; the mapped post fills the last slot.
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
                to.newsFeed.mapToWith(newsPostRealmModelMapper)
        )
    }

}
