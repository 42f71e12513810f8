/*
 * A sleep or wake-up report row for one child whose properties are all vars. timeType defaults to
 * -1, and the other numbers default to 0.
 */
package com.soldebex.domain.entities

data class ReportSleepWakeupItem(
    var childId: String = "",
    var timeType: Int = -1,
    var time: Long = 0L,
    var manualTime: Boolean = false,
    var type: Int = 0,
    var isSleeping: Boolean = false,
    var sleepIngTime: Long = 0L,
    var date: Long = 0L,
    var comment: String = "",
    var timeEnabled: Boolean = true,
    var commentEnabled: Boolean = true,
    var hasCustomTime: Boolean = false,
    var timeSegmentsVisible: Boolean = false,
    var customDataText: String = "",
    var disabledHint: String = "",
    var institutionId: String = ""
)
