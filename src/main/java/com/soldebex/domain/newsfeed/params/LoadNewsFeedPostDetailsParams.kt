/*
 * Wraps a single post ID string as a Params value.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadNewsFeedPostDetailsParams(val postID: String) : Params
