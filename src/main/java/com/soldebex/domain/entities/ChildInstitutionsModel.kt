package com.soldebex.domain.entities

/**
 * One institution a child belongs to. Equality is by id alone, so a model built from just an
 * institution id matches the child's membership of that institution in contains().
 */
class ChildInstitutionsModel(
    val id: String = "",
    val isWithDrawn: Boolean = false
) {

    override fun equals(other: Any?): Boolean = other is ChildInstitutionsModel && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
