/*
 * Models a news-feed entry that carries a HolidayFeedbackModel in addition to the common feed
 * fields kept by NewsFeedBaseItemModel. The constructor passes all shared values up to the base
 * class and stores only the holiday data itself. Because every parameter has a default, an empty
 * item can be created without arguments. NewsFeedHolidayBuilder mirrors those defaults in private
 * fields, lets callers override them through chained setters, and build() feeds the collected
 * values positionally into the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * institutionID goes to the base constructor as a named argument, so it reaches the base parameter
 * of that name even though the other values are matched by position.
 */
class NewsFeedHolidayItemModel(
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
    holiday: HolidayFeedbackModel = HolidayFeedbackModel()
) : NewsFeedBaseItemModel(
    id, type, canEdit, canDelete, isLiked, isCreator, seenByCount, canLike,
    canComment, user, author, entityName, entityTitle, actionText, loadMore,
    latestComments, institutionID = institutionID
) {
    /**
     * Mutable, so callers may replace the holiday data on an existing item; it is the only field
     * this subclass adds to the base model.
     */
    var holiday: HolidayFeedbackModel = holiday

    /**
     * Every setter assigns its value and returns the builder itself via apply, which allows chains
     * such as NewsFeedHolidayBuilder().type(t).holiday(h).build(); fields never set keep the
     * defaults below.
     */
    class NewsFeedHolidayBuilder : IBuilder<NewsFeedHolidayItemModel> {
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
         * Listed ahead of institutionID in the builder, but build() must pass institutionID first
         * to match the constructor's parameter order.
         */
        private var holiday = HolidayFeedbackModel()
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

        fun holiday(holiday: HolidayFeedbackModel) = apply { this.holiday = holiday }

        /**
         * Returns a fresh model built from whatever the fields hold at call time, so repeated
         * calls yield separate items and later setter calls leave earlier results unchanged.
         */
        override fun build(): NewsFeedHolidayItemModel {
            return NewsFeedHolidayItemModel(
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
                holiday
            )
        }
    }
}
