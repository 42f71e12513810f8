package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Attributes:
 *  - [date] the date of selected charge summary
 *  - [type] the type of this summary.
 *  - [taxes] applied taxes for this summary.
 *  - [discountSummary] if there is any applied discount.
 *  - [itemsSummaries] items summaries.
 *  - [total] total amount for this summary.
 *  - [totalText] localized text that showing the total amount [total] of this summary.
 */

data class ChargesSummary(
    val type: String,
    val date: Long,
    val discountSummary: PlanDiscountSummary?,
    val taxes: List<InvoiceSummaryItem>,
    val itemsSummaries: List<ChargesItemSummary>,
    val total: Double,
    val totalText: String
) {


    /**
     * Left unset, the fields give date 0, empty type and totalText, no discount summary, empty tax
     * and item lists, and total 0.0.
     */
    class Builder : IBuilder<ChargesSummary> {
        private var date: Long = 0
        private var type: String = ""
        private var discountSummary: PlanDiscountSummary? = null
        private var taxes: List<InvoiceSummaryItem> = listOf()
        private var itemsSummaries: List<ChargesItemSummary> = listOf()
        private var total: Double = 0.0
        private var totalText: String = ""

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun discountSummary(discountSummary: PlanDiscountSummary?): Builder {
            this.discountSummary = discountSummary
            return this
        }

        fun taxes(taxes: List<InvoiceSummaryItem>): Builder {
            this.taxes = taxes
            return this
        }

        fun itemsSummaries(itemsSummaries: List<ChargesItemSummary>): Builder {
            this.itemsSummaries = itemsSummaries
            return this
        }

        /**
         * Sets total only. totalText is stored separately and is never derived from this value, so
         * set both to keep them matching.
         */
        fun tota(total: Double): Builder {
            this.total = total
            return this
        }

        fun totalText(totalText: String): Builder {
            this.totalText = totalText
            return this
        }

        /**
         * Arguments are positional in constructor order, which differs from the builder's field
         * order. Type and totalText are both String, so swapping them would still compile.
         */
        override fun build(): ChargesSummary {
            return ChargesSummary(
                type,
                date,
                discountSummary,
                taxes,
                itemsSummaries,
                total,
                totalText
            )
        }
    }

}
