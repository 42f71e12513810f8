/*
 * Defines a news-feed post item that adds a mutable post body and a post status to the fields it
 * hands up to NewsFeedBaseItemModel, plus a builder that assembles one. Callers chain the
 * builder's setters in any order, and each setter overwrites one pending value. build() then
 * passes every pending value by name into the constructor. Values that are never set keep the same
 * defaults the constructor itself declares.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The base-class arguments are passed by position, so they only line up as long as
 * NewsFeedBaseItemModel's parameters stay in this order. newsFeed and postStatus are not passed up
 * and live only in this subclass.
 */
open class NewsFeedPostItemModel(
    id: String = "", type: String = "", canEdit: Boolean = false,
    canDelete: Boolean = false, isLiked: Boolean = false, isCreator: Boolean = false,
    seenByCount: Int = 0, canLike: Boolean = false, canComment: Boolean = false,
    user: UserModel = UserModel(), author: AuthorModel = AuthorModel(),
    entityName: String = "", entityTitle: String = "", actionText: String = "",
    loadMore: Boolean = false, latestComments: List<CommentModel> = emptyList(),
    newsFeed: NewsPostModel = NewsPostModel(),
    postStatus: NewsFeedPostItemStatus = NewsFeedPostItemStatus(),
    isWithDrawn: Boolean = false, linkPreview: AttachableLinkPreviewData? = null,
    institutionID: String = ""
) : NewsFeedBaseItemModel(
    id, type, canEdit, canDelete, isLiked,
    isCreator, seenByCount, canLike, canComment,
    user, author, entityName, entityTitle,
    actionText, loadMore, latestComments,
    isWithDrawn, linkPreview, institutionID
) {

    /**
     * Both extra properties are var and store the reference they were given without copying it, so
     * later reassignment or mutation is visible through this item.
     */
    var newsFeed: NewsPostModel = newsFeed
    var postStatus: NewsFeedPostItemStatus = postStatus


    /**
     * Builder for [NewsFeedPostItemModel].
     */
    class NewsFeedPostBuilder : IBuilder<NewsFeedPostItemModel> {

        /**
         * Every default here matches the constructor default of the same name, so any field left
         * unset gives the same result as omitting that argument from the constructor.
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
         * The name differs from the model's property on purpose: newsFeedPost() fills this field
         * and build() maps it to newsFeed.
         */
        private var newsFeedNewsPost: NewsPostModel = NewsPostModel()
        private var postStatus: NewsFeedPostItemStatus = NewsFeedPostItemStatus()
        private var isWithDrawn: Boolean = false
        /**
         * Null is both the default and a legal value, so linkPreview(null) clears an earlier
         * preview.
         */
        private var linkPreview: AttachableLinkPreviewData? = null
        private var institutionID: String = ""

        /**
         * Each setter uses apply and returns this builder, so calls chain. Calling the same setter
         * twice keeps only the last value.
         */
        fun institutionID(institutionID: String) = apply { this.institutionID = institutionID }
        fun id(id: String) = apply { this.id = id }
        fun type(type: String) = apply { this.type = type }
        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        fun isLiked(isLiked: Boolean) = apply { this.isLiked = isLiked }
        fun isCreator(isCreator: Boolean) = apply { this.isCreator = isCreator }
        /**
         * No range check is made, so a negative count is stored as given.
         */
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
         * The list reference is stored as is, so a mutable list changed after this call is seen by
         * the built item.
         */
        fun latestComments(latestComments: List<CommentModel>) =
            apply { this.latestComments = latestComments }

        fun newsFeedPost(newsFeedNewsPost: NewsPostModel) = apply { this.newsFeedNewsPost = newsFeedNewsPost }
        fun postStatus(status: NewsFeedPostItemStatus) = apply { this.postStatus = status }
        fun isWithDrawn(isWithDrawn: Boolean) = apply { this.isWithDrawn = isWithDrawn }
        fun linkPreview(linkPreview: AttachableLinkPreviewData?) = apply { this.linkPreview = linkPreview }


        /**
         * Each call creates a new item and leaves the builder's state unchanged, so the builder
         * can be reused. For example, id("7").build() followed by canEdit(true).build() gives two
         * items with id 7, and only the second can be edited. Objects such as user and the comment
         * list are shared between items built this way.
         */
        override fun build() = NewsFeedPostItemModel(
            id = id, type = type, canEdit = canEdit, canDelete = canDelete, isLiked = isLiked,
            isCreator = isCreator, seenByCount = seenByCount, canLike = canLike, canComment = canComment,
            user = user, author = author, entityName = entityName, entityTitle = entityTitle, actionText = actionText, loadMore = loadMore,
            latestComments = latestComments, newsFeed = newsFeedNewsPost, postStatus = postStatus,
            isWithDrawn = isWithDrawn, linkPreview = linkPreview, institutionID = institutionID
        )

    }
}
