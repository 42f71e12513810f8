/*
 * Represents a news-feed entry that wraps a user status update, adding a status property on top of
 * the shared feed fields of NewsFeedBaseItemModelView. Its Builder gathers values through chained
 * setters, and build() passes them positionally to the constructor. Unlike the post item, it is
 * not Parcelable and sets no withdrawn flag or link preview of its own.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Only the shared fields up to commentBody are forwarded. isWithDrawn and the link preview are not
 * passed, so the base class's own defaults apply to them. status is the only property this class
 * owns, and every parameter has a default.
 */
class NewsFeedStatusItemModelView(
        id: String = "",
        type: Int = 0,
        canEdit: Boolean = false,
        canDelete: Boolean = false,
        isLiked: Boolean = false,
        isCreator: Boolean = false,
        seenByCount: Int = 0,
        canLike: Boolean = false,
        canComment: Boolean = false,
        user: UserModelView = UserModelView(),
        author: AuthorModelView = AuthorModelView(),
        entityName: String = "",
        entityTitle: String = "",
        actionText: String = "",
        loadMore: Boolean = false,
        latestComments: MutableList<CommentModelView> = mutableListOf(),
        var status: UserStatusItemModelView = UserStatusItemModelView(),
        commentBody: String = ""
) : NewsFeedBaseItemModelView(id,
        type,
        canEdit,
        canDelete,
        isLiked,
        isCreator,
        seenByCount,
        canLike,
        canComment,
        user,
        author,
        entityName,
        entityTitle,
        actionText,
        loadMore,
        latestComments,
        commentBody) {

    /**
     * Mirrors the constructor's defaults, so any setter left uncalled yields the same value as
     * omitting that argument. Setters return the builder for chaining in any order.
     */
    class Builder : IBuilder<NewsFeedStatusItemModelView> {
        private var loadMore: Boolean = false
        private var canComment: Boolean = false
        private var canLike: Boolean = false
        private var isCreator: Boolean = false
        private var isLiked: Boolean = false
        private var canDelete: Boolean = false
        private var canEdit: Boolean = false
        private var id: String = ""
        private var type: Int = 0
        private var user: UserModelView = UserModelView()
        private var author: AuthorModelView = AuthorModelView()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var seenByCount: Int = 0
        private var latestComments: MutableList<CommentModelView> = mutableListOf()
        /**
         * Becomes the item's status property when built.
         */
        private var userStatusItemModelView: UserStatusItemModelView = UserStatusItemModelView()
        private var commentBody: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun canEdit(canEdit: Boolean): Builder {
            this.canEdit = canEdit
            return this
        }


        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        fun isLiked(isLiked: Boolean): Builder {
            this.isLiked = isLiked
            return this
        }

        fun isCreator(isCreator: Boolean): Builder {
            this.isCreator = isCreator
            return this
        }

        fun seenByCount(seenByCount: Int): Builder {
            this.seenByCount = seenByCount
            return this
        }

        fun canLike(canLike: Boolean): Builder {
            this.canLike = canLike
            return this
        }

        fun canComment(canComment: Boolean): Builder {
            this.canComment = canComment
            return this
        }
        fun user(user: UserModelView): Builder {
            this.user = user
            return this
        }

        fun author(author: AuthorModelView): Builder {
            this.author = author
            return this
        }

        fun entityName(entityName: String): Builder {
            this.entityName = entityName
            return this
        }

        fun entityTitle(entityTitle: String): Builder {
            this.entityTitle = entityTitle
            return this
        }

        fun actionText(actionText: String): Builder {
            this.actionText = actionText
            return this
        }

        fun loadMore(loadMore: Boolean): Builder {
            this.loadMore = loadMore
            return this
        }

        fun latestComments(latestComments: MutableList<CommentModelView>): Builder {
            this.latestComments = latestComments
            return this
        }


        /**
         * The setter name differs from the status property it fills.
         */
        fun userStatusItemModelView(userStatusItemModelView: UserStatusItemModelView): Builder {
            this.userStatusItemModelView = userStatusItemModelView
            return this
        }

        fun commentBody(commentBody: String): Builder {
            this.commentBody = commentBody
            return this
        }

        /**
         * Arguments are positional, so status must stay before commentBody to match the
         * constructor. Objects and the comment list are passed as given, so every item built from
         * this builder shares them with the builder and with each other.
         */
        override fun build(): NewsFeedStatusItemModelView {
            return NewsFeedStatusItemModelView(this.id,
                    this.type,
                    this.canEdit,
                    this.canDelete,
                    this.isLiked,
                    this.isCreator,
                    this.seenByCount,
                    this.canLike,
                    this.canComment,
                    this.user,
                    this.author,
                    this.entityName,
                    this.entityTitle,
                    this.actionText,
                    this.loadMore,
                    this.latestComments,
                    this.userStatusItemModelView,
                    this.commentBody)
        }
    }
}
