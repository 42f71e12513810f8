/*
 * Holds an invoice breakdown: package and tax line items, optional discount and charge summaries,
 * session and item summaries, an optional calculation method, and a numeric total with its display
 * text. The nested Builder collects these values through chained setters, each returning the
 * builder itself via apply, and build() copies the current values into a new InvoiceSummary. Any
 * value never set keeps its default: ONE_TIME, empty lists, null summaries, a 0.0 total and empty
 * text.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceSummary(
    val type: Type,
    val packages: List<InvoiceSummaryItem>,
    val discountSummary: PlanDiscountSummary?,
    val taxes: List<InvoiceSummaryItem>,
    val chargeSummary: PlanChargeSummary?,
    val sessionsSummaries: List<PlanSessionSummary>,
    val itemsSummaries: List<PlanItemSummary>,
    val calculationMethod: CalculationMethod?,
    val total: Double,
    val totalText: String
) {
    /**
     * Separates one-time from recurring invoices; a builder starts at ONE_TIME unless type() is
     * called.
     */
    enum class Type {
        ONE_TIME, RECURRING
    }

    /**
     * build() may be called repeatedly, and each call makes a new InvoiceSummary from the current
     * state; the lists are stored as passed in, not copied.
     */
    class Builder : IBuilder<InvoiceSummary> {
        private var type: Type = Type.ONE_TIME
        private var packages: List<InvoiceSummaryItem> = listOf()
        private var taxes: List<InvoiceSummaryItem> = listOf()
        private var discountSummary: PlanDiscountSummary? = null
        private var chargeSummary: PlanChargeSummary? = null
        private var sessionsSummaries: List<PlanSessionSummary> = listOf()
        private var itemsSummaries: List<PlanItemSummary> = listOf()
        /**
         * total and totalText are set separately, and nothing here derives one from the other, so
         * callers must keep them matching.
         */
        private var total: Double = 0.0
        private var totalText: String = ""
        private var calculationMethod: CalculationMethod? = null

        fun type(type: Type) = apply { this.type = type }
        fun packages(packages: List<InvoiceSummaryItem>) = apply { this.packages = packages }
        fun discountSummary(discountSummary: PlanDiscountSummary?) = apply {
            this.discountSummary = discountSummary
        }

        fun taxes(taxes: List<InvoiceSummaryItem>) = apply { this.taxes = taxes }
        fun chargeSummary(chargeSummary: PlanChargeSummary?) = apply {
            this.chargeSummary = chargeSummary
        }

        fun sessionsSummaries(sessionsSummaries: List<PlanSessionSummary>) = apply {
            this.sessionsSummaries = sessionsSummaries
        }

        fun itemsSummaries(itemsSummaries: List<PlanItemSummary>) = apply {
            this.itemsSummaries = itemsSummaries
        }

        fun calculationMethod(calculationMethod: CalculationMethod?) = apply {
            this.calculationMethod = calculationMethod
        }

        /**
         * Sets only the numeric total; the displayed text comes from totalText().
         */
        fun tota(total: Double) = apply { this.total = total }
        fun totalText(totalText: String) = apply { this.totalText = totalText }

        /**
         * Arguments are passed by position, so their order must follow the constructor, where
         * discountSummary comes before taxes.
         */
        override fun build() = InvoiceSummary(
            type,
            packages,
            discountSummary,
            taxes,
            chargeSummary,
            sessionsSummaries,
            itemsSummaries,
            calculationMethod,
            total,
            totalText
        )
    }
}
