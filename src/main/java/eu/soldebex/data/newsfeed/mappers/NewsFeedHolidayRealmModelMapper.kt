/*
 * Converts a stored news feed row into a holiday feed item and back. Flat fields are copied
 * directly, and each nested object (user, author, comments, holiday) is handed to its own injected
 * mapper. mapFrom replaces missing nested objects with default-constructed models or an empty
 * list, so the domain item never holds null for them. mapTo writes every nested object and always
 * fills event with a fresh empty EventModelRealm. Because of these defaults, a row whose user is
 * null comes back from a round trip holding whatever the user mapper produces for UserModel().
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.NewsFeedHolidayItemModel
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import eu.soldebex.data.realm.entities.HolidayRealm
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm

/**
 * The four nested mappers are held in mutable properties and read at call time by both mapFrom and
 * mapTo, so replacing one after construction changes both directions.
 */
class NewsFeedHolidayRealmModelMapper(
    var holidayRealmModelMapper: ModelMapper<HolidayRealm, HolidayFeedbackModel>,
    var userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
    var authorRealmModelMapper: ModelMapper<AuthorModelRealm, AuthorModel>,
    var commentModelRealmModelMapper: ModelMapper<CommentModelRealm, CommentModel>
) : ModelMapper<NewsFeedItemModelRealm, NewsFeedHolidayItemModel> {
    override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedHolidayItemModel {
        // A null source for user, author, latestComments or holiday yields UserModel(),
        // AuthorModel(), emptyList() or HolidayFeedbackModel(). For example, a row with
        // latestComments = null gives an item with an empty comment list, not null.
        return NewsFeedHolidayItemModel(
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
            latestComments = from.latestComments?.mapFromWith(commentModelRealmModelMapper) ?: emptyList(),
            holiday = from.holiday?.mapFromWith(holidayRealmModelMapper) ?: HolidayFeedbackModel()
        )
    }

    override fun mapTo(to: NewsFeedHolidayItemModel): NewsFeedItemModelRealm {
        // The domain item's nested fields are non-null, so each is mapped without null checks.
        // Comments are mapped first and then wrapped with toRealmList to fit the stored entity.
        // Nothing from the holiday item feeds event, so it is always a new empty
        // EventModelRealm().
        return NewsFeedItemModelRealm(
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
            latestComments = to.latestComments.mapToWith(commentModelRealmModelMapper).toRealmList(),
            event = EventModelRealm(),
            holiday = to.holiday.mapToWith(holidayRealmModelMapper)
        )
    }
}
