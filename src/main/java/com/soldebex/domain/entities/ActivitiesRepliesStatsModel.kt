/*
 * Counts of done, pending and unanswered replies; each count defaults to zero.
 */
package com.soldebex.domain.entities

data class ActivitiesRepliesStatsModel(
    val doneRepliesCount: Int = 0,
    val pendingRepliesCount: Int = 0,
    val notRepliedCount: Int = 0
)
