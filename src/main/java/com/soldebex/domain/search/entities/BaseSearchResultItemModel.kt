/*
 * One page of results for any item type, with paging counters.
 */
package com.soldebex.domain.search.entities

data class BaseSearchResultItemModel<T>(
    var total: Int = 0,
    var data: List<T> = emptyList(),
    var perPage: Int = 0,
    var totalPages: Int = 0,
    var currentPage: Int = 0)
