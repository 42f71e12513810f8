package com.soldebex.domain.entities

/**
 * One COEL group of an HDLH observation request; id is the subcategory, filled in after mapping.
 */
data class HDLHCoelObservationRequestItem(
    var id: String?,
    val links: List<Int>
)
