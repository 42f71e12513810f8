/*
 * Pairs an age band link id with its status string.
 */
package com.soldebex.domain.entities

data class ChildRefinedAssessmentAgeBandLink(val linkId: String, val status: String)
