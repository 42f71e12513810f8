/*
 * A news feed item that adds an activity on top of the common fields, which it forwards unchanged
 * to NewsFeedBaseItemModelView.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.AttachableLinkPreviewData

/**
 * Parameters without val go straight to the base class in the same order. Only activity is
 * declared here, and because it is a var it can be replaced after creation.
 */
class NewsFeedActivityItemModelView(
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
    commentBody: String = "",
    isWithDrawn: Boolean = false,
    linkPreview: AttachableLinkPreviewData? = null,
    dateTimeText: String? = null,
    var activity: ActivitiesModelView = ActivitiesModelView()
) : NewsFeedBaseItemModelView(
    id, type, canEdit, canDelete, isLiked, isCreator, seenByCount, canLike, canComment, user, author,
    entityName, entityTitle, actionText, loadMore, latestComments, commentBody, isWithDrawn, linkPreview,
    dateTimeText
)
