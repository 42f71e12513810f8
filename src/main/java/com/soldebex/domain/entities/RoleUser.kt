/*
 * A user who holds a role, with email, name, avatar and classes.
 */
package com.soldebex.domain.entities

data class RoleUser(
    val id: String = "",
    val email: String = "",
    val name: String = "",
    val avatar: String = "",
    val classes: List<ClassModel> = emptyList()
)
