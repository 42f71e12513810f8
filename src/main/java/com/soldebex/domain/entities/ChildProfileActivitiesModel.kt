package com.soldebex.domain.entities

/**
 * totalFutureStatuses counts the statuses after the loaded ones, so future activities can be
 * offered.
 */
data class ChildProfileActivitiesModel(
    val childActivities: List<ChildActivitiesModel> = listOf(),
    val totalFutureStatuses: Int = 0
)
