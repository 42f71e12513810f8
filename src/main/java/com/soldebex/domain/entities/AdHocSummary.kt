/*
 * Holds an ad hoc charge summary: its type, date, optional discount, tax lines, item summaries,
 * and a numeric total alongside its text form. The nested Builder gathers values through chained
 * setters, each returning the builder itself via apply. build() copies the current fields into a
 * new instance. Fields never set keep their defaults: empty strings, zero, a null discount and
 * empty lists.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AdHocSummary(
    val type: String,
    val date: Long,
    val discountSummary: PlanDiscountSummary?,
    val taxes: List<InvoiceSummaryItem>,
    val itemsSummaries: List<AdHocItemSummary>,
    val total: Double,
    val totalText: String,
    val note: String
) {
    class Builder : IBuilder<AdHocSummary> {
        private var type = ""
        private var date: Long = 0
        private var discountSummary: PlanDiscountSummary? = null
        private var taxes = emptyList<InvoiceSummaryItem>()
        private var itemsSummaries = emptyList<AdHocItemSummary>()
        private var total: Double = 0.0
        private var totalText: String = ""
        private var note: String = ""

        fun type(type: String) = apply { this.type = type }

        fun date(date: Long) = apply { this.date = date }

        fun discountSummary(discountSummary: PlanDiscountSummary?) =
            apply { this.discountSummary = discountSummary }

        fun taxes(taxes: List<InvoiceSummaryItem>) = apply { this.taxes = taxes }

        fun itemsSummaries(itemsSummaries: List<AdHocItemSummary>) =
            apply { this.itemsSummaries = itemsSummaries }

        /**
         * The total setter is named tota, so callers chain tota(...), not total(...).
         */
        fun tota(total: Double) = apply { this.total = total }

        fun totalText(totalText: String) = apply { this.totalText = totalText }

        fun note(note: String) = apply { this.note = note }

        /**
         * Arguments are passed by position, so their order must match the constructor's
         * parameters; nothing checks that total and totalText agree.
         */
        override fun build(): AdHocSummary {
            return AdHocSummary(
                type, date, discountSummary, taxes, itemsSummaries, total, totalText, note
            )
        }
    }
}
