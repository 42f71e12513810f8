/*
 * Pairs an optional one-time invoice summary with an optional recurring one; the Builder starts
 * both at null, so either may be absent after build.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanInvoiceSummary(
    val oneTimeInvoice: InvoiceSummary?,
    val recurringInvoice: InvoiceSummary?
) {

    class Builder : IBuilder<PlanInvoiceSummary> {

        private var oneTimeInvoice: InvoiceSummary? = null
        private var recurringInvoice: InvoiceSummary? = null

        fun oneTimeInvoice(invoice: InvoiceSummary?) = apply { oneTimeInvoice = invoice }

        fun recurringInvoice(invoice: InvoiceSummary?) = apply { recurringInvoice = invoice }

        override fun build() = PlanInvoiceSummary(oneTimeInvoice, recurringInvoice)

    }

}
