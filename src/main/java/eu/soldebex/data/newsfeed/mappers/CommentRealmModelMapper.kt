/*
 * Converts a comment between its Realm row and the domain CommentModel. The user and each
 * attachment go through the injected mappers, while the scalar fields are copied unchanged.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.CommentModelRealm
import eu.soldebex.data.realm.entities.MediaModelRealm
import eu.soldebex.data.realm.entities.UserModelRealm

/**
 * A comment stored without a user reads back with an empty UserModel.
 */
class CommentRealmModelMapper(
    private val userRealmModelMapper: ModelMapper<UserModelRealm, UserModel>,
    private val mediaRealmModelMapper: ModelMapper<MediaModelRealm, MediaModel>
) : ModelMapper<CommentModelRealm, CommentModel> {

    /**
     * Attachments are mapped in stored order with no null check. The like state and like count are
     * copied as stored.
     */
    override fun mapFrom(from: CommentModelRealm): CommentModel =
        CommentModel(
            id = from.id,
            body = from.body,
            user = from.user?.mapFromWith(userRealmModelMapper) ?: UserModel(),
            attachments = from.attachments.mapFromWith(mediaRealmModelMapper),
            isLiked = from.isLiked,
            totalLikes = from.totalLikes
        )

    /**
     * The domain user is never null, so a user row is always written, even for the empty UserModel
     * from a comment read without one. Attachments are converted to a RealmList because the Realm
     * row holds its list in that type.
     */
    override fun mapTo(to: CommentModel): CommentModelRealm =
        CommentModelRealm(
            id = to.id,
            body = to.body,
            user = to.user.mapToWith(userRealmModelMapper),
            attachments = to.attachments.mapToWith(mediaRealmModelMapper).toRealmList(),
            isLiked = to.isLiked,
            totalLikes = to.totalLikes
        )
}
