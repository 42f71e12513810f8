/*
 * Page number plus optional status, child, payer, date, class and sort filters for one page of an
 * institution's invoice list.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

data class LoadInstitutionInvoicesParams(
    val page: Int,
    val status: String?,
    val childStatuses: String?,
    val invoiceStartDate: String?,
    val invoiceEndDate: String?,
    val payerName: String?,
    val childName: String?,
    val invoiceDateStartDate: String?,
    val invoiceDateEndDate: String?,
    val classID: String?,
    val order: String?,
    val orderBy: String?
) : Params
