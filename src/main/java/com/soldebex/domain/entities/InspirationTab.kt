/*
 * Models a selectable tab identified by a numeric id, with Ids holding the two id values the code
 * defines.
 */
package com.soldebex.domain.entities

data class InspirationTab(val id: Int, val text: String, var isSelected: Boolean = false) {

    /**
     * Equality ignores text and isSelected and matches hashCode, which returns the id itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InspirationTab

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    object Ids {
        const val PUBLIC = 0
        const val INSTITUTE_LEVEL = 1
    }
}
