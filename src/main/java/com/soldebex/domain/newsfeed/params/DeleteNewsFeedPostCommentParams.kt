/*
 * Names the comment to delete by its required, non-null ID, as Params.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class DeleteNewsFeedPostCommentParams(val commentID: String) : Params
