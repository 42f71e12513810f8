/*
 * Holds a page of per-child plan groups together with a plan total and optional paging details.
 * Its builder collects them through chained setters and hands the final values to build(), which
 * keeps the data class immutable.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.PaginationMeta

import eu.soldebex.core.domain.entities.IBuilder

data class InstitutePlansListView(
    val plansCount: Int,
    val items: List<InstitutePlansItemView>,
    val paginationMeta: PaginationMeta?
) {
    class Builder :
        IBuilder<InstitutePlansListView> {
        /**
         * Stays null unless set, so a list built without paging data carries null rather than an
         * empty meta object.
         */
        private var paginationMeta: PaginationMeta? = null
        /**
         * Stored as given and never recomputed from items, so it can differ from items.size, for
         * example a total of 40 with only 10 items on this page.
         */
        private var plansCount: Int = 0
        private var items: List<InstitutePlansItemView> = emptyList()

        fun plansCount(plansCount: Int): Builder {
            this.plansCount = plansCount
            return this
        }

        fun items(items: List<InstitutePlansItemView>): Builder {
            this.items = items
            return this
        }

        fun paginationMeta(paginationMeta: PaginationMeta?): Builder {
            this.paginationMeta = paginationMeta
            return this
        }

        override fun build() = InstitutePlansListView(
            plansCount = plansCount,
            items = items,
            paginationMeta = paginationMeta
        )
    }
}
