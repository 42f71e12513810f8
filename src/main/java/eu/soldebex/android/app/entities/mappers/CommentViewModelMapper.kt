/*
 * Converts comments between the domain and view forms. The author is delegated to the injected
 * user mapper, and each media item is turned into an attachment and back by the private helpers
 * below.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.UserModel

import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.UserModelView

/**
 * A comment's media become attachments that count as uploaded, so they show at once and are not
 * sent for upload again.
 */
class CommentViewModelMapper(
    private val userModelViewMapper: ModelMapper<UserModel, UserModelView>
) : ModelMapper<CommentModel, CommentModelView> {

    /**
     * The injected user mapper runs from domain to view, so mapFromWith is used here and mapToWith
     * in mapTo.
     */
    override fun mapFrom(from: CommentModel): CommentModelView = CommentModelView(
        id = from.id,
        body = from.body,
        user = from.user.mapFromWith(userModelViewMapper),
        attachments = from.attachments.map { it.toAttachment() },
        isLiked = from.isLiked,
        totalLikes = from.totalLikes
    )

    override fun mapTo(to: CommentModelView): CommentModel = CommentModel(
        id = to.id,
        body = to.body,
        user = to.user.mapToWith(userModelViewMapper),
        attachments = to.attachments.map { it.toMedia() },
        isLiked = to.isLiked,
        totalLikes = to.totalLikes
    )

    /**
     * Media ids are strings but attachment ids are Int. An id of "42" becomes 42, while a
     * non-numeric id such as "abc" becomes 0.
     */
    private fun MediaModel.toAttachment() = Attachment(
        id = id.toIntOrNull() ?: 0,
        name = name,
        type = fileType,
        url = url,
        isSuccess = true,
        mimeType = mimeType,
        thumbnail = thumbnailUrl,
        uniqueId = uniqueId,
        fileSize = fileSize,
        pagesCount = pagesCount
    )

    /**
     * Going back, the Int id is turned into text, so an id that fell to 0 returns as "0".
     * isSuccess is not carried into the media model.
     */
    private fun Attachment.toMedia() = MediaModel(
        id = id.toString(),
        name = name,
        url = url,
        fileType = type,
        mimeType = mimeType,
        thumbnailUrl = thumbnail,
        uniqueId = uniqueId,
        fileSize = fileSize,
        pagesCount = pagesCount
    )
}
