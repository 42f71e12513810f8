/*
 * Holds the display values for one ad hoc summary: date, title, optional discount group, tax
 * lines, item summaries, total and note. The nested Builder gathers these values through chained
 * setters and passes them all to the constructor in build(). Identity rests on date alone, so
 * views with the same date count as duplicates in sets, maps and distinct().
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AdHocSummaryView(
    val date: String,
    val dateMillis: Long,
    val title: CharSequence,
    val discountSummary: InvoiceSummaryGroupView?,
    val taxes: List<InvoiceSummaryItemView>,
    val itemsSummaries: List<AdHocSummaryItemView>,
    val total: Double,
    val totalDisplay: CharSequence,
    val totalLabel: String,
    val note: String
) {

    /**
     * Only date is compared. Two views both dated "2024-05-01" are equal even if one has total
     * 10.0 and the other 25.5, so a HashSet keeps just one of them.
     */
    override fun equals(other: Any?): Boolean {
        return other is AdHocSummaryView && other.date == date
    }

    /**
     * Hashes the same single field that equals compares, so equal views always land in the same
     * hash bucket.
     */
    override fun hashCode(): Int {
        return date.hashCode()
    }

    /**
     * Every field starts at a neutral default: empty text, zero numbers, a null discount group and
     * empty lists. A setter that is never called leaves its default in the built view. Each setter
     * returns this, so calls chain in any order.
     */
    class Builder : IBuilder<AdHocSummaryView> {

        private var date = ""
        private var dateMillis = 0L
        private var title: CharSequence = ""
        private var discountSummary: InvoiceSummaryGroupView? = null
        private var taxes = listOf<InvoiceSummaryItemView>()
        private var itemsSummaries = listOf<AdHocSummaryItemView>()
        private var total = 0.0
        private var totalDisplay: CharSequence = ""
        private var totalLabel = ""
        private var note = ""

        fun title(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun discountSummary(discountSummary: InvoiceSummaryGroupView?): Builder {
            this.discountSummary = discountSummary
            return this
        }

        fun taxes(taxes: List<InvoiceSummaryItemView>): Builder {
            this.taxes = taxes
            return this
        }

        fun itemsSummaries(itemsSummaries: List<AdHocSummaryItemView>): Builder {
            this.itemsSummaries = itemsSummaries
            return this
        }

        fun total(total: Double): Builder {
            this.total = total
            return this
        }

        fun totalDisplay(totalDisplay: CharSequence): Builder {
            this.totalDisplay = totalDisplay
            return this
        }

        fun totalLabel(totalLabel: String): Builder {
            this.totalLabel = totalLabel
            return this
        }

        fun date(date: String): Builder {
            this.date = date
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun dateMillis(dateMillis: Long): Builder {
            this.dateMillis = dateMillis
            return this
        }

        /**
         * Each call makes a new view from whatever the fields hold at that moment, so the same
         * builder can be changed and built again.
         */
        override fun build(): AdHocSummaryView {
            return AdHocSummaryView(
                date = date,
                dateMillis = dateMillis,
                title = title,
                discountSummary = discountSummary,
                taxes = taxes,
                itemsSummaries = itemsSummaries,
                total = total,
                totalDisplay = totalDisplay,
                totalLabel = totalLabel,
                note = note
            )
        }
    }
}
