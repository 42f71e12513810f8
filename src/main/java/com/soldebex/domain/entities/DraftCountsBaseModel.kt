/*
 * Counts of saved drafts overall and for posts and observations.
 */
package com.soldebex.domain.entities

data class DraftCountsBaseModel(
    val total: Int = 0,
    val postsCount: Int = 0,
    val observationsCount: Int = 0
)
