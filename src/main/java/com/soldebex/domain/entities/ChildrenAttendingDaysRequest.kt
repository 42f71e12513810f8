/*
 * Pairs a child id with that child's attending days as strings, both mutable.
 */
package com.soldebex.domain.entities

data class ChildrenAttendingDaysRequest(
    var childId: Int = 0,
    var attendingDays: List<String> = listOf(),
)
