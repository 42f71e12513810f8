package com.soldebex.domain.entities

/**
 * Equality and hash use only id, so toggling isSelected keeps a staff member findable in sets and
 * lists.
 */
data class InstituteStaff(
    val id: String = "",
    val fullName: String = "",
    var isSelected: Boolean = false
) {
    override fun equals(other: Any?) = other is InstituteStaff && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = fullName
}
