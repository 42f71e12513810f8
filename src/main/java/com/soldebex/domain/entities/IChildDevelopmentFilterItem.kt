package com.soldebex.domain.entities

/**
 * An entry of the child development filter lists (authors, rooms, children).
 */
interface IChildDevelopmentFilterItem {
    fun getFilterItemId(): String
    fun getFilterItemName(): String
}
