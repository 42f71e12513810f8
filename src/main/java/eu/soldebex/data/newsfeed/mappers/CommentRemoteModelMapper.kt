/*
 * Converts a comment between the API and the domain form, sending the user and each attachment
 * through the injected mappers.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.UserModelRemote

/**
 * Maps a comment both ways; a missing user becomes an empty UserModel and missing attachments an
 * empty list.
 */
class CommentRemoteModelMapper(
    private val userRemoteModelMapper: ModelMapper<UserModelRemote, UserModel>,
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : ModelMapper<CommentModelRemote, CommentModel> {

    /**
     * The remaining nulls also get defaults: id and body become empty strings, isLiked becomes
     * false and totalLikes becomes 0. For example, a response holding only id "c1" gives an empty
     * body, an empty user, no attachments, not liked and 0 likes.
     */
    override fun mapFrom(from: CommentModelRemote): CommentModel =
        CommentModel(
            id = from.id ?: "",
            body = from.body ?: "",
            user = from.user?.mapFromWith(userRemoteModelMapper) ?: UserModel(),
            attachments = from.attachments?.mapFromWith(mediaRemoteModelMapper) ?: emptyList(),
            isLiked = from.isLiked ?: false,
            totalLikes = from.totalLikes ?: 0
        )

    /**
     * Fields go out unchanged. An empty UserModel is still mapped and sent as a user object rather
     * than as null.
     */
    override fun mapTo(to: CommentModel): CommentModelRemote =
        CommentModelRemote(
            id = to.id,
            body = to.body,
            user = to.user.mapToWith(userRemoteModelMapper),
            attachments = to.attachments.mapToWith(mediaRemoteModelMapper),
            isLiked = to.isLiked,
            totalLikes = to.totalLikes
        )
}
