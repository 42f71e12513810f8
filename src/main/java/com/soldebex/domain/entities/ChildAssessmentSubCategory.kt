/*
 * Data class whose equality, hashing and copy() cover all six nullable properties, including
 * ageBands.
 */
package com.soldebex.domain.entities

data class ChildAssessmentSubCategory(
    var id: String? = null,
    var categoryId: String? = null,
    var status: String? = "",
    var ageBandId: String? = "",
    var note: String? = "",
    var ageBands: List<ChildRefinedAssessmentAgeBand>? = emptyList<ChildRefinedAssessmentAgeBand>()
)
