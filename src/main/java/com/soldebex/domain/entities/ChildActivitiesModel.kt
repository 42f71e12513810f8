package com.soldebex.domain.entities

/**
 * The statuses of one child on one day; date is the server date the list is paged by.
 */
data class ChildActivitiesModel(
    val date: String = "",
    val statuses: List<ChildActivitiesStatusModel> = listOf()
)
