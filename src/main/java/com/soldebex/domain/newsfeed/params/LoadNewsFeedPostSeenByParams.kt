/*
 * Bundles a post ID, an integer type and a page number into one Params value.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadNewsFeedPostSeenByParams(val postID: String, val type: Int, val pageNumber: Int) :
    Params
