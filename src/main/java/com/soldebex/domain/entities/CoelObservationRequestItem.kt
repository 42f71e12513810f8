package com.soldebex.domain.entities

/**
 * One COEL group of an observation request: links holds the link ids; id and categoryId are the
 * subcategory, filled in after mapping.
 */
data class CoelObservationRequestItem(
    var id: String?,
    var categoryId: String?,
    val links: List<Int>
)
