/*
 * Holds an optional last post ID and activity flag as Params, defaulting to null and false.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class CheckForNewsFeedNewDataParams(
    val lastPostID: String? = null,
    val isActivity: Boolean = false
) : Params
