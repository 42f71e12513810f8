/*
 * Carries the child id and page number that LoadChildInvoiceReports forwards.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

data class LoadChildInvoiceReportsParams(
    val childId: String,
    val page: Int
) : Params
