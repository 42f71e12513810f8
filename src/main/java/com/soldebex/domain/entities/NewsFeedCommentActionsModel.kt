package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Result of adding or deleting a comment: the comment concerned, the new comment total and the
 * server message.
 */
data class NewsFeedCommentActionsModel(
    val comment: CommentModel = CommentModel(),
    val totalComments: Int = 0,
    val message: String = ""
) {

    class Builder : IBuilder<NewsFeedCommentActionsModel> {
        private var commentModel: CommentModel = CommentModel()
        private var totalNoOfComments: Int = 0
        private var message: String = ""

        fun commentModel(commentModel: CommentModel) = apply { this.commentModel = commentModel }
        fun totalNoOfComments(totalNoOfComments: Int) = apply { this.totalNoOfComments = totalNoOfComments }
        fun message(message: String) = apply { this.message = message }

        override fun build() = NewsFeedCommentActionsModel(commentModel, totalNoOfComments, message)
    }
}
