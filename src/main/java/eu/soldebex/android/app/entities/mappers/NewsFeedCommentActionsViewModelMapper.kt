/*
 * Maps a news-feed comment action result to its view form: the comment goes through the injected
 * comment mapper, while the total comment count and the message are copied unchanged.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView

/**
 * This mapper works one way, and it uses only the mapFrom side of the two-way comment mapper.
 */
class NewsFeedCommentActionsViewModelMapper(
    private val commentViewModelMapper: ModelMapper<CommentModel, CommentModelView>
) : UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView> {

    override fun mapFrom(from: NewsFeedCommentActionsModel) = NewsFeedCommentActionsModelView(
        comment = from.comment.mapFromWith(commentViewModelMapper),
        totalComments = from.totalComments,
        message = from.message
    )
}
