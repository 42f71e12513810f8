package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

/**
 * Filters are set after construction; only the ones left non-null go into the download link.
 */
class DownloadInvoicesParams(val format: Int) : Params {
    var status: String? = null
    var childStatuses: String? = null
    var childName: String? = null
    var payerName: String? = null
    var invoiceStartDate: String? = null
    var invoiceEndDate: String? = null
    var invoiceDateStartDate: String? = null
    var invoiceDateEndDate: String? = null
    var classID: String? = null
    var orderBy: String? = null
    var order: String? = null
}
