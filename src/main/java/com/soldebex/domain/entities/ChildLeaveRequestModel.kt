package com.soldebex.domain.entities

/**
 * startDate and endDate are epoch millis; type tells the kind of leave.
 */
data class ChildLeaveRequestModel(
    val childId: String = "",
    val type: Int = 0,
    val startDate: Long = 0,
    val endDate: Long = 0,
    val note: String = ""
)
