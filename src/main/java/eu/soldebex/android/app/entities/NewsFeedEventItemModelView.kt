/*
 * Holds one news-feed item that carries an event, on top of the shared fields the base item view
 * receives through its constructor. The nested Builder collects each value through chainable
 * setters that all start from the same defaults as the constructor, and build() passes them on
 * positionally. The base class receives a mutable copy of the comment list, made with
 * toMutableList(), rather than the list that was passed in.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The parameter order here puts author after latestComments, which differs from the order the base
 * constructor takes, so the positional calls in this header and in Builder.build() must be kept in
 * step whenever a parameter is added or moved.
 */
class NewsFeedEventItemModelView(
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
    entityName: String = "",
    entityTitle: String = "",
    actionText: String = "",
    loadMore: Boolean = false,
    latestComments: List<CommentModelView> = arrayListOf(),
    author: AuthorModelView = AuthorModelView(),
    event: EventView = EventView(),
    commentBody: String = ""
) : NewsFeedBaseItemModelView(
    id, type, canEdit, canDelete, isLiked, isCreator, seenByCount,
    canLike, canComment, user, author, entityName, entityTitle, actionText,
    loadMore, latestComments.toMutableList(), commentBody
) {

    /**
     * The only state this subclass adds; it is a public var, so the event can be swapped after
     * construction without rebuilding the item.
     */
    var event: EventView = event


    /**
     * Every setter returns this same builder through apply, so calls can be chained in any order,
     * and any field left unset keeps the default declared below.
     */
    class Builder : IBuilder<NewsFeedEventItemModelView> {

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
         * Each builder starts with its own empty list; the list given to latestComments() is
         * stored as is and copied only when build() reaches the base constructor.
         */
        private var latestComments: List<CommentModelView> = arrayListOf()
        private var event: EventView = EventView()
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

        fun event(event: EventView) = apply { this.event = event }
        fun commentBody(commentBody: String) = apply { this.commentBody = commentBody }

        /**
         * Arguments are positional and follow this class's constructor order, not the base's: for
         * example, author sits in slot 16, between latestComments and event. Calling build() again
         * creates a new item from the builder's current values.
         */
        override fun build() = NewsFeedEventItemModelView(
            id, type, canEdit, canDelete, isLiked, isCreator, seenByCount,
            canLike, canComment, user, entityName, entityTitle, actionText, loadMore,
            latestComments, author, event, commentBody
        )
    }

}
