/*
 * Carries the child, invoice and amount for an invoice payment link.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.base.v2.Params

data class LoadChildInvoicePaymentLinkParams(
        val childId: String,
        val invoiceID: String,
        val amount: Double
) : Params
