/*
 * Pairs a required content ID with its replacement body text as Params.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class EditNewsFeedPostCommentParams(val contentID: String, val body: String) : Params
