/*
 * An institution list with its id, name and creation time string.
 */
package com.soldebex.domain.entities

data class InstitutionLists(
    val id: String = "",
    val name: String = "",
    val createdAt: String = ""
)
