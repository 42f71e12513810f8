package com.soldebex.domain.entities

/**
 * code is the fixed role key, e.g. "Parent"; name is the display text.
 */
data class ChildContactRoleModel(
    val id: String = "",
    val name: String = "",
    val code: String = ""
)
