package com.soldebex.domain.entities

/**
 * One class with the children and staff who are in a given status.
 */
data class StatusData(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val children: List<StatusDataUser> = emptyList(),
    val staff: List<StatusDataUser> = emptyList()
)
