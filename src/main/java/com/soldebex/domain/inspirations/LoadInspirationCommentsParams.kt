/*
 * Holds the id, page number and page size for one page of comments.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

data class LoadInspirationCommentsParams(val inspirationID: String, val pageNumber: Int, val perPage: Int) : Params
