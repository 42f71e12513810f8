/*
 * Carries a required content ID and like flag for a comment as Params.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LikeNewsFeedPostCommentParams(val contentID: String, val isLike: Boolean) : Params
