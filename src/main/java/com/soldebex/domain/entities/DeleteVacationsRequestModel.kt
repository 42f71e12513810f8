/*
 * The ids of the child vacations and staff vacations to delete together.
 */
package com.soldebex.domain.entities

data class DeleteVacationsRequestModel(
    val childrenVacationIDs: List<String> = emptyList(),
    val staffVacationID: List<String> = emptyList()
)
