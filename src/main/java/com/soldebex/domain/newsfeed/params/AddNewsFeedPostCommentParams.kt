/*
 * Carries a new comment's content fields and attachments as Params; omitted values default to zero
 * or empty, not null.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.MediaModel

data class AddNewsFeedPostCommentParams(
    val contentType: Int? = 0,
    val contentID: String? = "",
    val body: String? = "",
    val attachments: List<MediaModel> = emptyList()
) : Params
