package com.soldebex.domain.entities

/**
 * A user's reply to an event: the extra children and adults they bring, as entered, and the
 * children who attend.
 */
data class UserReplyModel(
    val extraChildrenCount: String = "",
    val extraAdultCount: String = "",
    val attendingChildren: List<AttendingChildren> = emptyList()
)
