package com.soldebex.domain.entities

/**
 * Children and staff whose vacations overlap the requested period.
 */
data class VacationsOverlappingModel(
    val children: List<UserVacationModelResponse> = emptyList(),
    val employees: List<UserVacationModelResponse> = emptyList()
)
