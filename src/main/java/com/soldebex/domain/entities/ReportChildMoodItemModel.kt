/*
 * A mood status for one child, held as strings.
 */
package com.soldebex.domain.entities

data class ReportChildMoodItemModel(
    val childId: String = "",
    val status: String = ""
)
