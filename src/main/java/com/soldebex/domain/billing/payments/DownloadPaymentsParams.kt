package com.soldebex.domain.billing.payments

import com.soldebex.domain.base.v2.Params

/**
 * Filters are set after construction; only the ones left non-null go into the download link.
 */
class DownloadPaymentsParams(documentType: Int) : Params {
    val format: Int = documentType
    var childStatuses: String? = null
    var paymentDateStartDate: String? = null
    var paymentDateEndDate: String? = null
    var creationDateStartDate: String? = null
    var creationDateEndDate: String? = null
    var classesIDs: String? = null
    var orderBy: String? = null
    var order: String? = null
    var paymentMethod: String? = null
    var paymentTypes: String? = null
    var paymentStatuses: String? = null
    var childName: String? = null
    var payerName: String? = null
    var transferReference: String? = null
}
