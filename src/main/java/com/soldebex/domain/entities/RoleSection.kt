/*
 * A named group of roles, empty by default.
 */
package com.soldebex.domain.entities

data class RoleSection(
    val name: String = "",
    val roles: List<Role> = emptyList()
)
