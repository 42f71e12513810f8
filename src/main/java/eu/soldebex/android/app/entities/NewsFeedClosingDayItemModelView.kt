/*
 * Adds a closing-day view and an institution view to the base news feed entry, and offers a
 * Builder that collects every field before creating one. Each Builder setter stores a value and
 * returns the same builder, so calls chain and any unset field keeps its default. build passes
 * everything positionally to the item constructor, which forwards the shared fields to the base
 * class.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The base class's isWithDrawn, linkPreview and dateTimeText are not forwarded, so they stay
 * false, null and null; latestComments is copied with toMutableList, so later changes to the
 * caller's list do not reach the item.
 */
class NewsFeedClosingDayItemModelView(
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
    latestComments: List<CommentModelView> = mutableListOf(),
    author: AuthorModelView = AuthorModelView(),
    var closingDayView: NewsFeedClosingDayView = NewsFeedClosingDayView(),
    var institutionView: InstitutionViewModel = InstitutionViewModel(),
    commentBody: String = "",
) : NewsFeedBaseItemModelView(id, type, canEdit, canDelete, isLiked, isCreator, seenByCount, canLike, canComment, user, author, entityName, entityTitle, actionText, loadMore, latestComments.toMutableList(),commentBody) {


    class Builder : IBuilder<NewsFeedClosingDayItemModelView> {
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
        private var loadMore = false
        /**
         * The setter keeps the caller's list by reference, and the copy is made only when build
         * runs, so edits to that list after build do not show in the item already built.
         */
        private var latestComments: MutableList<CommentModelView> = mutableListOf()
        /**
         * Set through newsFeedClosingDayView and passed on as the item's closingDayView.
         */
        private var newsFeedClosingDayView: NewsFeedClosingDayView = NewsFeedClosingDayView()
        private var institutionView: InstitutionViewModel = InstitutionViewModel()
        private var commentBody = ""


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
        fun latestComments(latestComments: MutableList<CommentModelView>) =
            apply { this.latestComments = latestComments }

        fun newsFeedClosingDayView(newsFeedClosingDayView: NewsFeedClosingDayView) =
            apply { this.newsFeedClosingDayView = newsFeedClosingDayView }

        fun commentBody(commentBody: String) =
            apply { this.commentBody = commentBody }
        fun institutionView(institutionView: InstitutionViewModel) =
            apply { this.institutionView = institutionView }

        /**
         * Each call makes a fresh item from the current fields, so one builder can produce several
         * items. The arguments are positional, and author comes after latestComments here rather
         * than next to user as in the base class. entityName, entityTitle, actionText and
         * commentBody are all Strings, so a reordered constructor would still compile but mix up
         * the texts, for example with entityName landing in entityTitle.
         */
        override fun build() =
            NewsFeedClosingDayItemModelView(
                id,
                type,
                canEdit,
                canDelete,
                isLiked,
                isCreator,
                seenByCount,
                canLike,
                canComment,
                user,
                entityName,
                entityTitle,
                actionText,
                loadMore,
                latestComments,
                author,
                newsFeedClosingDayView,
                institutionView,
                commentBody
            )
    }
}
