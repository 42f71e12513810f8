/*
 * Wraps a single post ID string as a Params value; data class equality compares only that ID.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadNewsFeedPostHistoryParams(val postID: String) : Params
