/*
 * Defines a news-feed item that carries a user status on top of the base feed fields, plus a
 * chainable builder that produces one. Setters on the builder record pending values. build() hands
 * all of them to the constructor by name, and the constructor forwards everything except the
 * status to NewsFeedBaseItemModel.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Base arguments are passed by name, so their order does not matter. isWithDrawn and linkPreview
 * are not passed, so this item never sets them through its constructor.
 */
class NewsFeedStatusItemModel(
    id: String = "", type: String = "", canEdit: Boolean = false,
    canDelete: Boolean = false, isLiked: Boolean = false, isCreator: Boolean = false,
    seenByCount: Int = 0, canLike: Boolean = false, canComment: Boolean = false,
    user: UserModel = UserModel(), author: AuthorModel = AuthorModel(),
    entityName: String = "", entityTitle: String = "", actionText: String = "",
    loadMore: Boolean = false, latestComments: List<CommentModel> = emptyList(),
    institutionID: String = "", status: UserStatusModel = UserStatusModel()
) : NewsFeedBaseItemModel(
    id = id,
    type = type, canEdit = canEdit, canDelete = canDelete, isLiked = isLiked,
    isCreator = isCreator, seenByCount = seenByCount, canLike = canLike, canComment = canComment,
    user = user, author = author, entityName = entityName, entityTitle = entityTitle,
    actionText = actionText,
    loadMore = loadMore, latestComments = latestComments, institutionID = institutionID
) {
    /**
     * The status is stored only in this subclass as a mutable reference and is not copied.
     */
    var status: UserStatusModel = status

    /**
     * Builder for [NewsFeedStatusItemModel].
     */
    class NewsFeedStatusBuilder : IBuilder<NewsFeedStatusItemModel> {

        /**
         * These defaults match the constructor's own, so any field left unset ends up as if that
         * argument had been omitted.
         */
        private var id: String = ""
        private var type: String = ""
        private var canEdit: Boolean = false
        private var canDelete: Boolean = false
        private var isLiked: Boolean = false
        private var isCreator: Boolean = false
        private var seenByCount: Int = 0
        private var canLike: Boolean = false
        private var canComment: Boolean = false
        private var user: UserModel = UserModel()
        private var author: AuthorModel = AuthorModel()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var loadMore: Boolean = false
        private var latestComments: List<CommentModel> = emptyList()
        /**
         * Filled by userStatusItemModel() and handed to the constructor as status in build().
         */
        private var userStatusModel: UserStatusModel = UserStatusModel()
        private var institutionID: String = ""

        /**
         * Each setter returns this builder through apply, so calls chain, and a repeated call
         * keeps only its last value.
         */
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
        /**
         * Only the reference is kept, so later changes to a mutable list reach the built item.
         */
        fun latestComments(latestComments: List<CommentModel>) =
            apply { this.latestComments = latestComments }

        /**
         * The setter's name does not match the status property it ends up filling.
         */
        fun userStatusItemModel(userStatusModel: UserStatusModel) =
            apply { this.userStatusModel = userStatusModel }

        /**
         * Each call returns a new item and does not reset the builder. A second build() after
         * changing only isLiked repeats every other value and shares the same user, author, status
         * and comment objects.
         */
        override fun build() = NewsFeedStatusItemModel(
            id = id, type = type, canEdit = canEdit, canDelete = canDelete, isLiked = isLiked,
            isCreator = isCreator, seenByCount = seenByCount, canLike = canLike, canComment = canComment,
            user = user, author = author, entityName = entityName, entityTitle = entityTitle, actionText = actionText,
            loadMore = loadMore,
            latestComments = latestComments, status = userStatusModel, institutionID = institutionID
        )

    }
}
