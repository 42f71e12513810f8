/*
 * Holds the display data for a charges summary: a date, a title, an optional discount group, tax
 * rows, per-item summaries, and a numeric total with its formatted text and label. The nested
 * Builder keeps one mutable value per field. Each setter assigns one value and returns the same
 * Builder, so calls chain in any order. build() passes the current values into a new instance.
 * Fields never set keep their defaults: empty text, a null discount, empty lists and a total of
 * 0.0.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChargesSummaryView(
    val date: String,
    val title: CharSequence,
    val discountSummary: InvoiceSummaryGroupView?,
    val taxes: List<InvoiceSummaryItemView>,
    val itemsSummaries: List<ChargesSummaryItemView>,
    val total: Double,
    val totalDisplay: CharSequence,
    val totalLabel: String,
) {
    class Builder : IBuilder<ChargesSummaryView> {
        private var date: String = ""
        private var title: CharSequence = ""
        private var discountSummary: InvoiceSummaryGroupView? = null
        private var itemsSummaries: List<ChargesSummaryItemView> = listOf()
        private var taxes: List<InvoiceSummaryItemView> = listOf()
        /**
         * Nothing ties total to totalDisplay, so each must be set on its own; a Builder given only
         * total(12.5) still builds with an empty totalDisplay.
         */
        private var total: Double = 0.0
        private var totalDisplay: CharSequence = ""
        private var totalLabel: String = ""

        fun title(title: CharSequence): Builder = apply { this.title = title }
        fun discountSummary(discountSummary: InvoiceSummaryGroupView?): Builder =
            apply { this.discountSummary = discountSummary }

        fun taxes(taxes: List<InvoiceSummaryItemView>): Builder =
            apply { this.taxes = taxes }

        fun itemsSummaries(itemsSummaries: List<ChargesSummaryItemView>): Builder =
            apply { this.itemsSummaries = itemsSummaries }

        fun total(total: Double): Builder = apply { this.total = total }
        fun totalDisplay(totalDisplay: CharSequence): Builder =
            apply { this.totalDisplay = totalDisplay }

        fun totalLabel(totalLabel: String): Builder = apply { this.totalLabel = totalLabel }
        fun date(date: String): Builder = apply { this.date = date }
        override fun build() = ChargesSummaryView(
            date = date,
            title = title,
            discountSummary = discountSummary,
            itemsSummaries = itemsSummaries,
            taxes = taxes,
            total = total,
            totalDisplay = totalDisplay,
            totalLabel = totalLabel,
        )
    }

}
