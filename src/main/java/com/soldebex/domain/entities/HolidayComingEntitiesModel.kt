package com.soldebex.domain.entities

/**
 * The children coming (or not) on one holiday day; id and name are the class when the list is
 * loaded for one class, empty for the whole day.
 */
data class HolidayComingEntitiesModel(
    val id: String = "",
    val name: String = "",
    val entities: List<HolidayComingChildModel> = emptyList()
)
