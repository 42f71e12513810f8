/*
 * Extends the base news feed item with a closing day payload and an institution model, and
 * forwards the shared fields to the base constructor. A nested builder keeps its own copy of every
 * field, with defaults matching the constructor, and build passes them positionally in constructor
 * order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * isWithDrawn, attachableLinkPreview and dateTimeText are not exposed, so every instance starts
 * with false, null and null for them. institutionID is passed by name because it follows those
 * skipped base parameters.
 */
class NewsFeedClosingDayItemModel(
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
    var newsFeedClosingDay: NewsFeedClosingDay = NewsFeedClosingDay(),
    var institutionModel: InstitutionModel = InstitutionModel()
) : NewsFeedBaseItemModel(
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
    institutionID = institutionID
) {

    /**
     * Declared as a builder of a nullable type, yet build always returns a non-null item. A
     * builder with no setter calls yields the same defaults as the no-argument constructor.
     */
    class NewsFeedClosingDayBuilder : IBuilder<NewsFeedClosingDayItemModel?> {
        private var id: String = ""
        private var type: String = ""
        private var canEdit: Boolean = false
        private var canDelete: Boolean = false
        private var isLiked: Boolean = false
        private var isCreator: Boolean = false
        private var seenByCount = 0
        private var canLike: Boolean = false
        private var canComment: Boolean = false
        private var user: UserModel = UserModel()
        private var author: AuthorModel = AuthorModel()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var loadMore: Boolean = false
        private var latestComments : List<CommentModel> = listOf()
        /**
         * The default comes from the secondary constructor, so its id and reason are empty
         * strings, not null.
         */
        private var newsFeedClosingDay: NewsFeedClosingDay = NewsFeedClosingDay()

        private var institutionModel: InstitutionModel = InstitutionModel()
        private var institutionID: String = ""

        /**
         * This value is forwarded to the base class, while institutionModel stays in this
         * subclass. Nothing here checks that the two agree.
         */
        fun institutionID(institutionID: String): NewsFeedClosingDayBuilder {
            this.institutionID = institutionID
            return this
        }

        fun id(id: String): NewsFeedClosingDayBuilder {
            this.id = id
            return this
        }

        fun type(type: String): NewsFeedClosingDayBuilder {
            this.type = type
            return this
        }

        fun canEdit(canEdit: Boolean): NewsFeedClosingDayBuilder {
            this.canEdit = canEdit
            return this
        }

        fun canDelete(canDelete: Boolean): NewsFeedClosingDayBuilder {
            this.canDelete = canDelete
            return this
        }

        fun isLiked(isLiked: Boolean): NewsFeedClosingDayBuilder {
            this.isLiked = isLiked
            return this
        }

        fun isCreator(isCreator: Boolean): NewsFeedClosingDayBuilder {
            this.isCreator = isCreator
            return this
        }

        fun seenByCount(seenByCount: Int): NewsFeedClosingDayBuilder {
            this.seenByCount = seenByCount
            return this
        }

        fun canLike(canLike: Boolean): NewsFeedClosingDayBuilder {
            this.canLike = canLike
            return this
        }

        fun canComment(canComment: Boolean): NewsFeedClosingDayBuilder {
            this.canComment = canComment
            return this
        }

        fun user(user: UserModel): NewsFeedClosingDayBuilder {
            this.user = user
            return this
        }

        fun author(author: AuthorModel): NewsFeedClosingDayBuilder {
            this.author = author
            return this
        }

        fun entityName(entityName: String): NewsFeedClosingDayBuilder {
            this.entityName = entityName
            return this
        }

        fun entityTitle(entityTitle: String): NewsFeedClosingDayBuilder {
            this.entityTitle = entityTitle
            return this
        }
        fun actionText(actionText: String): NewsFeedClosingDayBuilder {
            this.actionText = actionText
            return this
        }

        fun loadMore(loadMore: Boolean): NewsFeedClosingDayBuilder {
            this.loadMore = loadMore
            return this
        }

        /**
         * The list reference is stored as given, and build hands that same reference to the item.
         */
        fun latestComments(latestComments: List<CommentModel>): NewsFeedClosingDayBuilder {
            this.latestComments = latestComments
            return this
        }


        fun newsFeedClosingDay(newsFeedClosingDay: NewsFeedClosingDay): NewsFeedClosingDayBuilder {
            this.newsFeedClosingDay = newsFeedClosingDay
            return this
        }

       /**
        * Named institution rather than institutionModel, and separate from institutionID, so
        * setting one leaves the other at its default.
        */
       fun institution(institutionModel: InstitutionModel): NewsFeedClosingDayBuilder {
            this.institutionModel = institutionModel
            return this
        }


        /**
         * The arguments are positional, so institutionID must come before newsFeedClosingDay and
         * institutionModel. Swapping same-typed neighbours such as entityName, entityTitle and
         * actionText would still compile but put values in the wrong properties.
         */
        override fun build(): NewsFeedClosingDayItemModel {
            return NewsFeedClosingDayItemModel(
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
                newsFeedClosingDay,
                institutionModel
            )
        }
    }
}
