package com.soldebex.domain.entities

/**
 * One age band of an observation request: links holds the link ids, strengthId is null when no
 * strength is set, and id is the subcategory, filled in after mapping.
 */
data class EyoObservationRequestItem(
    var id: String?,
    val strengthId: String?,
    val links: List<Int>,
    val ageBandId: String
)
