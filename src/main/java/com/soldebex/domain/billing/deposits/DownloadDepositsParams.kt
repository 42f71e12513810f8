package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

/**
 * Filters are set after construction; only the ones left non-null go into the download link.
 */
class DownloadDepositsParams(val format: Int) : Params {
    var depositStartDate: String? = null
    var depositEndDate: String? = null
    var classID: String? = null
    var status: String? = null
    var orderBy: String? = null
    var order: String? = null
    var childName: String? = null
    var payerName: String? = null
}
