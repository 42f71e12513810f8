/*
 * Pairs a comment with the total comment count and a message.
 */
package eu.soldebex.android.app.entities

data class NewsFeedCommentActionsModelView(
    val comment: CommentModelView = CommentModelView(),
    val totalComments: Int = 0,
    val message: String = ""
)
