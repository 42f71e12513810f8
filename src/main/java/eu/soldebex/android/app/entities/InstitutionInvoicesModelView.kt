/*
 * One loaded page of institute invoices holding the invoices, per-status stats, a total amount
 * with its display text and optional pagination data; the nested builder fills it field by field.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.PaginationMeta
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Only paginationMeta is nullable, while the lists default to empty, so callers need a null check
 * only for it.
 */
data class InstitutionInvoicesModelView(
    val invoicesList: List<InstituteInvoiceModelView> = emptyList(),
    val invoicesStatsList: List<InstituteInvoicesStatsModelView> = emptyList(),
    val totalAmount: Double = 0.0,
    val totalAmountDisplay: String = "",
    val paginationMeta: PaginationMeta? = null
) {

    class Builder : IBuilder<InstitutionInvoicesModelView> {
        private var invoicesList: List<InstituteInvoiceModelView> = emptyList()
        private var invoicesStatsList: List<InstituteInvoicesStatsModelView> = emptyList()
        private var totalAmount: Double = 0.0
        private var totalAmountDisplay: String = ""
        /**
         * Stays null unless set, so a value built without pagination data has paginationMeta null.
         */
        private var paginationMeta: PaginationMeta? = null

        fun invoicesList(invoicesList: List<InstituteInvoiceModelView>) = apply { this.invoicesList = invoicesList }
        /**
         * Named invoicesStatsModel but fills invoicesStatsList.
         */
        fun invoicesStatsModel(invoicesStatsList: List<InstituteInvoicesStatsModelView>) =
            apply { this.invoicesStatsList = invoicesStatsList }
        fun totalAmount(totalAmount: Double) = apply { this.totalAmount = totalAmount }
        fun totalAmountDisplay(totalAmountDisplay: String) = apply { this.totalAmountDisplay = totalAmountDisplay }
        fun paginationMeta(paginationMeta: PaginationMeta?) = apply { this.paginationMeta = paginationMeta }

        /**
         * Copies the five fields by position in constructor order.
         */
        override fun build() =
            InstitutionInvoicesModelView(invoicesList, invoicesStatsList, totalAmount, totalAmountDisplay, paginationMeta)
    }
}
