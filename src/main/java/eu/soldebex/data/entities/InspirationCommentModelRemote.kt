package eu.soldebex.data.entities

/**
 * An inspiration comment has the same shape as any other comment.
 */
class InspirationCommentModelRemote : CommentModelRemote()
