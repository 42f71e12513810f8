/*
 * Groups an age band id with its links and an optional status.
 */
package com.soldebex.domain.entities

data class ChildRefinedAssessmentAgeBand(val ageBandId: String, val links: List<ChildRefinedAssessmentAgeBandLink>, val status: String? = null)
