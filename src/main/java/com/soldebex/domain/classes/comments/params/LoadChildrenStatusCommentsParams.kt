/*
 * Bundles children ids, status ids and a page number for a children comments request.
 */
package com.soldebex.domain.classes.comments.params

import com.soldebex.domain.base.v2.Params

data class LoadChildrenStatusCommentsParams(
    val childrenIds: String,
    val statusesIds: String,
    val page: Int
) : Params
