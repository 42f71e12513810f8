/*
 * Holds a selectable tab identified by an integer id, with INDIVIDUAL as its one listed id.
 */
package com.soldebex.domain.entities

data class SurveyDetailsTab(
    val id: Int,
    var isSelected: Boolean = false
) {

    /**
     * Hashing and equality use id alone, so toggling isSelected keeps hash-based lookups working.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SurveyDetailsTab

        if (id != other.id) return false

        return true
    }

    object Ids {
        const val INDIVIDUAL = 0
    }
}
