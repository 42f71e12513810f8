/*
 * A search result tab identified by id, whose selection flag is a var.
 */
package com.soldebex.domain.entities

data class SearchResultTab(
    val id: Int,
    var isSelected: Boolean = false
)
