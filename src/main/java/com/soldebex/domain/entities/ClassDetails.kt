/*
 * One class together with its current children, future children and staff, and a total count for
 * each group.
 */
package com.soldebex.domain.entities

data class ClassDetails(
    val classModel: ClassModel = ClassModel(),
    val currentChildren: List<ClassChild> = listOf(),
    val futureChildren: List<ClassChild> = listOf(),
    val staff: List<ClassStaff> = listOf(),
    val totalCurrentChildren: Int = 0,
    val totalFutureChildren: Int = 0,
    val totalStaff: Int = 0
)
