/*
 * Converts news feed event items between their Realm-stored form and the domain
 * NewsFeedEventItemModel. Reading fills a missing user, author or event with a default object and
 * missing comments with an empty list. Writing maps each nested value back without null checks and
 * wraps the comments in a RealmList. The four injected mappers are mutable properties, and each
 * handles one nested type. Both directions pass constructor arguments by position, so the field
 * order must match each constructor, with event passed by name.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.NewsFeedEventItemModel
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm

class NewsFeedEventRealmModelMapper(

    var eventRealmModelMapper: ModelMapper<EventModelRealm, Event>,
        var userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
        var authorRealmModelMapper: ModelMapper<AuthorModelRealm, AuthorModel>,
        var commentModelRealmModelMapper: ModelMapper<CommentModelRealm, CommentModel>
) : ModelMapper<NewsFeedItemModelRealm, NewsFeedEventItemModel> {

    /**
     * A stored item without an author comes back with AuthorModel(). After a round trip through
     * mapTo, it is stored with an author mapped from that default instead of null.
     */
    override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedEventItemModel =
        NewsFeedEventItemModel(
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

            from.latestComments?.mapFromWith(commentModelRealmModelMapper)?: emptyList(),
            event = from.event?.mapFromWith(eventRealmModelMapper) ?: Event()

        )

    override fun mapTo(to: NewsFeedEventItemModel): NewsFeedItemModelRealm =
        NewsFeedItemModelRealm(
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

            event = to.event.mapToWith(eventRealmModelMapper)

        )
}
