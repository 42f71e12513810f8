package com.soldebex.domain.entities

/**
 * The next steps of one observation; type "group" means the observation covers several children.
 */
data class NextStepModel(
    val id: String = "",
    val type: String = "",
    val nextSteps: String = "",
    val createdAt: Long = 0L,
    val children: List<ChildModel> = emptyList()
)
