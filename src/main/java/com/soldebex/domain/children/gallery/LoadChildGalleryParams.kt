package com.soldebex.domain.children.gallery

import com.soldebex.domain.base.v2.Params

/**
 * View models pass childId and mediaTypes; LoadChildGallery reads them as childID and type.
 */
class LoadChildGalleryParams(
    childId: String,
    mediaTypes: String,
    val page: Int,
    val institution_id: String
) : Params {
    val childID = childId
    val type = mediaTypes
}
