/*
 * Age bands and categories for a child's progress, both empty by default.
 */
package com.soldebex.domain.entities

data class ChildProgressDetailsModel(
    val ageBands: List<AgeBand> = listOf(),
    val categories: List<EYOCategory> = listOf()
)
