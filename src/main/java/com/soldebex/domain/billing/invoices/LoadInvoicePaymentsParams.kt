/*
 * Holds the child and invoice ids that LoadInvoicePayments passes to the data source.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

data class LoadInvoicePaymentsParams(val childId: String,
                                     val invoiceId: String
): Params
