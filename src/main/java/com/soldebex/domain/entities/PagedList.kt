/*
 * Pairs a list of any type T with a MetaModel and a firstPageResponse string, made by the
 * constructor or by a chainable generic Builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * firstPageResponse is a var, so it can be reassigned after the list is built, which changes
 * equals and hashCode.
 */
data class PagedList<T>(
    val data: List<T> = emptyList(),
    val paginationMeta: MetaModel = MetaModel(),
    var firstPageResponse: String = ""
) {
    class Builder<T> : IBuilder<PagedList<T>> {
        private var data: List<T> = emptyList()
        private var paginationMeta: MetaModel = MetaModel()
        private var firstPageResponse: String = ""

        fun data(data: List<T>) = apply { this.data = data }
        fun paginationMeta(paginationMeta: MetaModel) = apply { this.paginationMeta = paginationMeta }
        fun firstPageResponse(firstPageResponse: String) = apply { this.firstPageResponse = firstPageResponse }

        override fun build() = PagedList(
            data = this.data,
            paginationMeta = this.paginationMeta,
            firstPageResponse = this.firstPageResponse
        )
    }
}
