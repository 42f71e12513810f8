/*
 * Models a profile tab by integer id, with the id constants grouped in Ids and SubIds, and carries
 * mutable selection state.
 */
package com.soldebex.domain.entities

data class ChildProfileTab(val id: Int, var isSelected: Boolean = false) {
    object Ids {
        const val ACTIVITY = 0
        const val ABOUT = 1
        const val CONTACTS = 2
        const val MEDIA = 3
        const val DOCUMENTS = 4
        const val JOURNEY = 5
        const val MORE = 6
    }

    object SubIds {
        const val INVOICES = 0
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Equality and hashCode use only id, so tabs with the same id but different isSelected compare
     * equal and collapse together in sets or as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChildProfileTab

        if (id != other.id) return false

        return true
    }

}
