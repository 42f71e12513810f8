/*
 * Holds the feed-loading fields as Params; only isArchive is a nullable var, and it defaults to
 * false.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadNewsFeedParams(
    val lastPostID: String? = null,
    val isActivity: Boolean = false,
    var isArchive: Boolean? = false
) : Params
