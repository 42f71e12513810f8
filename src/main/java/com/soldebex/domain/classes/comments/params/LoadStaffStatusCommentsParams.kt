/*
 * Bundles staff ids, status ids and a page number for a staff comments request.
 */
package com.soldebex.domain.classes.comments.params

import com.soldebex.domain.base.v2.Params

data class LoadStaffStatusCommentsParams(
    val staffIds: String,
    val statusesIds: String,
    val page: Int
) : Params
