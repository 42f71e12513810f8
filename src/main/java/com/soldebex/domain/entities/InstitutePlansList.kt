/*
 * Holds one page of institute plans as a count, the per-child items and optional pagination data,
 * assembled with a chained Builder that starts from zero, an empty list and null.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstitutePlansList(
    val plansCount: Int,
    val items: List<InstitutePlansItem>,
    var paginationMeta: PaginationMeta?
) {

    class Builder : IBuilder<InstitutePlansList> {
        /**
         * Set separately from items; build() does not compare it with items.size.
         */
        private var plansCount: Int = 0

        private var items: List<InstitutePlansItem> = listOf()

        private var paginationMeta: PaginationMeta? = null

        fun plansCount(plansCount: Int) =
            apply { this.plansCount = plansCount }

        fun items(items: List<InstitutePlansItem>) =
            apply { this.items = items }

        fun paginationMeta(paginationMeta: PaginationMeta?) =
            apply { this.paginationMeta = paginationMeta }

        override fun build() = InstitutePlansList(plansCount, items, paginationMeta)
    }
}
