/*
 * Pairs an optional one-time invoice summary with an optional recurring one, and either may be
 * null. Builder starts both as null, so a summary stays null unless its setter is called.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanInvoiceSummaryView(
    val oneTimeInvoice: InvoiceSummaryView?,
    val recurringInvoice: InvoiceSummaryView?
) {
    class Builder : IBuilder<PlanInvoiceSummaryView> {
        private var oneTimeInvoice: InvoiceSummaryView? = null
        private var recurringInvoice: InvoiceSummaryView? = null

        fun oneTimeInvoice(oneTimeInvoice: InvoiceSummaryView?): Builder =
            apply { this.oneTimeInvoice = oneTimeInvoice }

        fun recurringInvoice(recurringInvoice: InvoiceSummaryView?): Builder =
            apply { this.recurringInvoice = recurringInvoice }

        /**
         * The arguments are passed by position, in the constructor's order: one-time first, then
         * recurring.
         */
        override fun build(): PlanInvoiceSummaryView =
            PlanInvoiceSummaryView(oneTimeInvoice, recurringInvoice)
    }
}
