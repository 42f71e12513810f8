package com.soldebex.domain.entities

/**
 * The newly created role.
 */
data class CreateRole(
    val id: String = ""
)
