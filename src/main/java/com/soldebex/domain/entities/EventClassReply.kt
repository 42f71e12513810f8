/*
 * Groups the attending staff and children under one named entry.
 */
package com.soldebex.domain.entities

data class EventClassReply(
    val name: String,
    val staff: List<AttendingUser>,
    val children: List<AttendingUser>
)
