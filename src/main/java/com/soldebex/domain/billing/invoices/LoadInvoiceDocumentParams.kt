/*
 * Identifies the child and invoice whose document is to be loaded.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

data class LoadInvoiceDocumentParams(val childId: String, val invoiceId: String) : Params
