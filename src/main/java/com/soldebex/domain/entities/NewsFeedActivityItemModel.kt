/*
 * Models a news feed entry that wraps an activity. The constructor takes every display and
 * permission field, passes all but activity up to NewsFeedBaseItemModel, and keeps activity
 * itself. The nested Builder sets only nine of those fields. Permissions, counts, like state and
 * comments therefore stay at their constructor defaults unless the constructor is called directly.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so a bare call gives empty strings, false flags, a zero count, an
 * empty comment list, and fresh UserModel, AuthorModel and ActivitiesItemModel objects.
 * linkPreview reaches the base class as attachableLinkPreview.
 */
open class NewsFeedActivityItemModel(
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
    latestComments: List<CommentModel> = listOf(),
    activity: ActivitiesItemModel = ActivitiesItemModel(),
    isWithDrawn: Boolean = false,
    linkPreview: AttachableLinkPreviewData? = null,
    dateTimeText: String? = null,
    institutionID: String = ""
) : NewsFeedBaseItemModel(
    id = id,
    type = type,
    canEdit = canEdit,
    canDelete = canDelete,
    isLiked = isLiked,
    isCreator = isCreator,
    seenByCount = seenByCount,
    canLike = canLike,
    canComment = canComment,
    author = author,
    user = user,
    entityName = entityName,
    entityTitle = entityTitle,
    actionText = actionText,
    loadMore = loadMore,
    latestComments = latestComments,
    isWithDrawn = isWithDrawn,
    attachableLinkPreview = linkPreview,
    dateTimeText = dateTimeText,
    institutionID = institutionID
) {
    /**
     * Mutable, so the wrapped activity can be replaced after construction; it is the only property
     * this class adds to the base.
     */
    var activity: ActivitiesItemModel = activity

    class Builder : IBuilder<NewsFeedActivityItemModel> {
        private var dateTimeText: String? = null
        private var isWithDrawn: Boolean = false
        private var linkPreview: AttachableLinkPreviewData? = null
        private var id: String = ""
        private var type: String = ""
        private var user: UserModel = UserModel()
        private var author: AuthorModel = AuthorModel()
        /**
         * Named newsFeedActivity here but handed to the constructor's activity parameter.
         */
        private var newsFeedActivity: ActivitiesItemModel = ActivitiesItemModel()
        private var institutionID: String = ""

        fun institutionID(institutionID: String) = apply { this.institutionID = institutionID }
        fun id(id: String) = apply { this.id = id }
        fun type(type: String) = apply { this.type = type }
        fun user(user: UserModel) = apply { this.user = user }
        fun author(author: AuthorModel) = apply { this.author = author }
        fun newsFeedActivity(newsFeedActivity: ActivitiesItemModel) = apply { this.newsFeedActivity = newsFeedActivity }
        fun isWithDrawn(isWithDrawn: Boolean) = apply { this.isWithDrawn = isWithDrawn }
        fun linkPreview(linkPreview: AttachableLinkPreviewData?) = apply { this.linkPreview = linkPreview }
        fun dateTimeText(dateTimeText: String?) = apply { this.dateTimeText = dateTimeText }

        /**
         * Named arguments let omitted fields fall back to constructor defaults, for example
         * canEdit false and seenByCount 0.
         */
        override fun build() = NewsFeedActivityItemModel(
            id = id,
            type = type,
            user = user,
            author = author,
            activity = newsFeedActivity,
            isWithDrawn = isWithDrawn,
            linkPreview = linkPreview,
            dateTimeText = dateTimeText,
            institutionID = institutionID
        )
    }
}
