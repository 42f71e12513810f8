/*
 * Maps an observation feed item onto the shared feed row and back. The user, the author and each
 * latest comment go through the injected mappers, which are var properties and can be replaced
 * after construction.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.UserModel

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm

/**
 * The feed row has no slot for the observation, so only the shared item fields are cached and
 * the observation reads back with its defaults until the feed is reloaded from the server.
 */
class NewsFeedObservationRealmModelMapper(
    var userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
    var authorRealmModelMapper: ModelMapper<AuthorModelRealm, AuthorModel>,
    var commentModelRealmModelMapper: ModelMapper<CommentModelRealm, CommentModel>
) : ModelMapper<NewsFeedItemModelRealm, NewsFeedObservationItemModel> {

    /**
     * A null user gives an empty UserModel and a null author gives AuthorModel(). A null comment
     * list gives an empty list. The type is copied from the row rather than fixed here, so the
     * stored type passes through unchanged. Permissions, the like state and the seen count are
     * copied as stored.
     */
    override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedObservationItemModel =
        NewsFeedObservationItemModel(
            id = from.id,
            type = from.type,
            canEdit = from.canEdit,
            canDelete = from.canDelete,
            isLiked = from.isLiked,
            isCreator = from.isCreator,
            seenByCount = from.seenByCount,
            canLike = from.canLike,
            canComment = from.canComment,
            user = from.user?.mapFromWith(userRealmModelMapper) ?: UserModel(),
            author = from.author?.mapFromWith(authorRealmModelMapper) ?: AuthorModel(),
            entityName = from.entityName,
            entityTitle = from.entityTitle,
            actionText = from.actionText,
            loadMore = from.loadMore,
            latestComments = from.latestComments?.mapFromWith(commentModelRealmModelMapper) ?: emptyList()
        )

    /**
     * The user and author are always written, even when they are the empty defaults produced by a
     * read. A read and write cycle therefore stores an empty author row where none existed. The
     * latest comments are kept in order inside the RealmList.
     */
    override fun mapTo(to: NewsFeedObservationItemModel): NewsFeedItemModelRealm =
        NewsFeedItemModelRealm(
            id = to.id,
            type = to.type,
            canEdit = to.canEdit,
            canDelete = to.canDelete,
            isLiked = to.isLiked,
            isCreator = to.isCreator,
            seenByCount = to.seenByCount,
            canLike = to.canLike,
            canComment = to.canComment,
            user = to.user.mapToWith(userRealmModelMapper),
            author = to.author.mapToWith(authorRealmModelMapper),
            entityName = to.entityName,
            entityTitle = to.entityTitle,
            actionText = to.actionText,
            loadMore = to.loadMore,
            latestComments = to.latestComments.mapToWith(commentModelRealmModelMapper).toRealmList()
        )
}
