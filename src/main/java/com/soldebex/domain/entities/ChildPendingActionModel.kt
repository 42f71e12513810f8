package com.soldebex.domain.entities

/**
 * type tells which of event, holiday and permission the action is about.
 */
data class ChildPendingActionModel(
    val type: Int = 0,
    val event: Event = Event(),
    val holiday: HolidayFeedbackModel = HolidayFeedbackModel(),
    val permission: ChildPermission = ChildPermission()
)
