/*
 * Describes where a paged list response stands, and its derived getters tell whether another page
 * exists and which number it has. The Builder fills the same five values, starting from the
 * constructor defaults.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Paging state of a list response; pages are numbered from 1.
 */
data class PaginationMeta(
    val currentPage: Int = 1,
    val perPage: Int = 0,
    val total: Int = 0,
    val totalPages: Int = 0,
    val count: Int = 0
) {
    /**
     * Compares against totalPages, so with the default totalPages of 0 this is false. For example,
     * page 2 of 3 gives true and page 3 of 3 gives false.
     */
    val hasNext: Boolean get() = currentPage < totalPages
    /**
     * Always currentPage + 1, even on the last page (page 3 of 3 gives 4), so it only means
     * something together with hasNext.
     */
    val nextPage: Int get() = currentPage + 1
    val isFirstPage: Boolean get() = currentPage == 1

    class Builder : IBuilder<PaginationMeta> {
        private var currentPage: Int = 1
        private var perPage: Int = 0
        private var total: Int = 0
        private var totalPages: Int = 0
        private var count: Int = 0

        /**
         * Sets the value that build passes as currentPage.
         */
        fun currenPage(currentPage: Int) = apply { this.currentPage = currentPage }
        fun perPage(perPage: Int) = apply { this.perPage = perPage }
        fun total(total: Int) = apply { this.total = total }
        fun totalPages(totalPages: Int) = apply { this.totalPages = totalPages }
        fun count(count: Int) = apply { this.count = count }

        override fun build() = PaginationMeta(currentPage, perPage, total, totalPages, count)
    }
}
