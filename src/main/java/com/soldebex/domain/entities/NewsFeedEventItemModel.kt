/*
 * Models a news-feed entry that carries an Event on top of the shared feed fields held by
 * NewsFeedBaseItemModel. The constructor forwards every common value to the base class and keeps
 * only the event for itself. Every parameter has a default, so an item can be created with no
 * arguments. The nested builder gathers the same values one setter at a time, starting from the
 * same defaults, and build() hands them to the constructor in its declared order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The base-class call passes institutionID as a named argument, so it binds to that base parameter
 * by name rather than by its position after latestComments.
 */
class NewsFeedEventItemModel(
    id: String = "",
    type: String = "",
    canEdit: Boolean = false,
    canDelete: Boolean = false,
    isLiked: Boolean = false,
    isCreator: Boolean = false,
    seenByCount: Int = 0,
    canLike: Boolean = false,
    canComment: Boolean = false,
    user: UserModel = UserModel(),
    author: AuthorModel = AuthorModel(),
    entityName: String = "",
    entityTitle: String = "",
    actionText: String = "",
    loadMore: Boolean = false,
    latestComments: List<CommentModel> = emptyList(),
    institutionID: String = "",
    event: Event = Event()
) : NewsFeedBaseItemModel(
    id, type, canEdit, canDelete, isLiked, isCreator, seenByCount, canLike,
    canComment, user, author, entityName, entityTitle, actionText, loadMore,
    latestComments, institutionID = institutionID
) {
    /**
     * Declared as var, so the event can be swapped after construction; it is the only state this
     * subclass adds to the base item.
     */
    var event: Event = event

    /**
     * Each setter stores its argument and returns this same builder through apply, so calls chain,
     * as in NewsFeedEventBuilder().id("a").event(e).build(); any field left unset keeps the
     * default declared below.
     */
    class NewsFeedEventBuilder : IBuilder<NewsFeedEventItemModel> {
        private var id = ""
        private var type = ""
        private var canEdit = false
        private var canDelete = false
        private var isLiked = false
        private var isCreator = false
        private var seenByCount = 0
        private var canLike = false
        private var canComment = false
        private var user = UserModel()
        private var author = AuthorModel()
        private var entityName = ""
        private var entityTitle = ""
        private var actionText = ""
        private var loadMore = false
        private var latestComments = emptyList<CommentModel>()
        /**
         * Declared before institutionID here, but build() passes institutionID first because the
         * constructor lists it first.
         */
        private var event = Event()
        private var institutionID = ""

        fun institutionID(institutionID: String) = apply { this.institutionID = institutionID }

        fun id(id: String) = apply { this.id = id }

        fun type(type: String) = apply { this.type = type }

        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }

        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }

        fun isLiked(isLiked: Boolean) = apply { this.isLiked = isLiked }

        fun isCreator(isCreator: Boolean) = apply { this.isCreator = isCreator }

        fun seenByCount(seenByCount: Int) = apply { this.seenByCount = seenByCount }

        fun canLike(canLike: Boolean) = apply { this.canLike = canLike }

        fun canComment(canComment: Boolean) = apply { this.canComment = canComment }

        fun user(user: UserModel) = apply { this.user = user }

        fun author(author: AuthorModel) = apply { this.author = author }

        fun entityName(entityName: String) = apply { this.entityName = entityName }

        fun entityTitle(entityTitle: String) = apply { this.entityTitle = entityTitle }

        fun actionText(actionText: String) = apply { this.actionText = actionText }

        fun loadMore(loadMore: Boolean) = apply { this.loadMore = loadMore }

        fun latestComments(latestComments: List<CommentModel>) =
            apply { this.latestComments = latestComments }

        fun event(event: Event) = apply { this.event = event }

        /**
         * Creates a new model from the current field values on each call, so one builder can
         * produce several items, and later setter calls do not change items already built.
         */
        override fun build(): NewsFeedEventItemModel {
            return NewsFeedEventItemModel(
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
                author,
                entityName,
                entityTitle,
                actionText,
                loadMore,
                latestComments,
                institutionID,
                event
            )
        }
    }
}
