/*
 * Carries a post IDs string and a flag that callers may omit.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadNewsFeedUpdatesParams(
    val isActivity: Boolean = false,
    val postIDs: String
) : Params
