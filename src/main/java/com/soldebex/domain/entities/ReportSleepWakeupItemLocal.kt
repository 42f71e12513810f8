package com.soldebex.domain.entities

/**
 * The plain form of a sleep/wake-up report that is serialised for the background upload.
 */
data class ReportSleepWakeupItemLocal(
    val childId: String = "",
    val institutionId: String = "",
    val type: Int = 0,
    val date: Long = 0L,
    val time: Long = 0L,
    val comment: String = ""
)
