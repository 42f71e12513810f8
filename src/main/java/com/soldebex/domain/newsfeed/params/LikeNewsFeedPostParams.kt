/*
 * Carries a content ID, like flag and string content type as Params, with all three required.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LikeNewsFeedPostParams(val contentID: String, val isLike: Boolean,val contentType: String) : Params
