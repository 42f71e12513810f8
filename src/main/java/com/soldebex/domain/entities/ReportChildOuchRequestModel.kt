/*
 * Reports for an institution, with a note and a reportDate that defaults to -1.
 */
package com.soldebex.domain.entities

data class ReportChildOuchRequestModel(
    val reports: List<String> = emptyList(),
    val institutionId: String = "",
    val note: String = "",
    val reportDate: Long = -1
)
