package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.Params

/**
 * Callers name the post id postID, while the use cases read it as newsfeedId.
 */
class PendingPostInfoParam(postID: String, val comment: String = "") : Params {
    val newsfeedId = postID
}
