/*
 * Holds one news-feed item that carries a holiday, alongside the shared fields it hands to the
 * base item view. Values reach the constructor either directly or through the nested Builder,
 * whose setters return the builder for chaining and whose build() forwards every collected value
 * in constructor order. The comment list is copied into a new mutable list before the base class
 * receives it, so later changes to the caller's list do not reach the item.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Unlike the event item, this constructor keeps author right after user, matching the base order;
 * holiday and commentBody are the only parameters after latestComments.
 */
class NewsFeedHolidayItemModelView(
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
    latestComments: List<CommentModelView> = arrayListOf(),
    holiday: HolidayView = HolidayView(),
    commentBody: String = ""
) : NewsFeedBaseItemModelView(
    id, type, canEdit, canDelete, isLiked, isCreator, seenByCount,
    canLike, canComment, user, author, entityName, entityTitle, actionText,
    loadMore, latestComments.toMutableList(), commentBody
) {

    /**
     * Public and mutable, so the holiday attached to an item can be replaced in place after the
     * item is built.
     */
    var holiday: HolidayView = holiday

    /**
     * A fresh builder with no setters called yields an item where every string is empty, every
     * flag is false, both counts are 0 and every nested view uses its no-argument default.
     */
    class Builder : IBuilder<NewsFeedHolidayItemModelView> {

        private var id: String = ""
        private var type: Int = 0
        private var canEdit: Boolean = false
        private var canDelete: Boolean = false
        private var isLiked: Boolean = false
        private var isCreator: Boolean = false
        private var seenByCount: Int = 0
        private var canLike: Boolean = false
        private var canComment: Boolean = false
        private var user: UserModelView = UserModelView()
        private var author: AuthorModelView = AuthorModelView()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var loadMore: Boolean = false
        /**
         * This reference is kept until build(), so reusing one builder for several items passes
         * the same source list to each of them, though each item still gets its own copy.
         */
        private var latestComments: List<CommentModelView> = arrayListOf()
        private var holiday: HolidayView = HolidayView()
        private var commentBody: String = ""

        fun id(id: String) = apply { this.id = id }
        fun type(type: Int) = apply { this.type = type }
        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        fun isLiked(isLiked: Boolean) = apply { this.isLiked = isLiked }
        fun isCreator(isCreator: Boolean) = apply { this.isCreator = isCreator }
        fun seenByCount(seenByCount: Int) = apply { this.seenByCount = seenByCount }
        fun canLike(canLike: Boolean) = apply { this.canLike = canLike }
        fun canComment(canComment: Boolean) = apply { this.canComment = canComment }
        fun user(user: UserModelView) = apply { this.user = user }
        fun author(author: AuthorModelView) = apply { this.author = author }
        fun entityName(entityName: String) = apply { this.entityName = entityName }
        fun entityTitle(entityTitle: String) = apply { this.entityTitle = entityTitle }
        fun actionText(actionText: String) = apply { this.actionText = actionText }
        fun loadMore(loadMore: Boolean) = apply { this.loadMore = loadMore }
        fun latestComments(latestComments: List<CommentModelView>) =
            apply { this.latestComments = latestComments }

        /**
         * Stores only the reference to the given holiday view; the built item then holds that same
         * object, so changes to it show up in the item.
         */
        fun holiday(holiday: HolidayView) = apply {
            this.holiday = holiday
        }

        fun commentBody(commentBody: String) = apply { this.commentBody = commentBody }
        /**
         * Arguments must stay in the constructor's positional order; swapping two parameters of
         * the same type, such as entityName and entityTitle, would still compile but would place
         * the values in the wrong fields.
         */
        override fun build() = NewsFeedHolidayItemModelView(
            id, type, canEdit, canDelete, isLiked, isCreator, seenByCount,
            canLike, canComment, user, author, entityName, entityTitle, actionText, loadMore,
            latestComments, holiday, commentBody
        )
    }
}
