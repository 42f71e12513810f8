/*
 * A group's children and staff with their counts and the overall member count.
 */
package com.soldebex.domain.entities

data class GroupMembers(
    val children: List<InstituteChild> = emptyList(),
    val staff: List<InstituteStaff> = emptyList(),
    val childrenCount: Int = 0,
    val staffCount: Int = 0,
    val membersCount: Int = 0
)
