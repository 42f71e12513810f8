/*
 * A development link; every field except history may be null.
 */
package com.soldebex.domain.entities

data class ChildDevelopmentLinkModel(
    val id: String?,
    val title: String?,
    val weight: String?,
    val history: List<ProgramLinkHistory> = listOf()
)
