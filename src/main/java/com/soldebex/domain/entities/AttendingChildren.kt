package com.soldebex.domain.entities

/**
 * One child's answer to an event invitation.
 */
data class AttendingChildren(
    val childId: String = "",
    val childName: String = "",
    val isAttending: Boolean = false,
    val attending_note: String? = null
)
