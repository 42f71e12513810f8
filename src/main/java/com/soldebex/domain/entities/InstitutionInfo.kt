package com.soldebex.domain.entities

/**
 * Head counts of an institution, shown on its dashboard.
 */
data class InstitutionInfo(
    val totalChildren: Int = 0,
    val totalStaff: Int = 0
)
