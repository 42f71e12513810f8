package com.soldebex.domain.billing.payers

import com.soldebex.domain.base.v2.Params

/**
 * Filters are set after construction; only the ones left non-null go into the download link.
 */
class DownloadPayersParams(val format: Int) : Params {
    var payerName: String? = null
    var childName: String? = null
    var balance: String? = null
    var operator: String? = null
    var order: String? = null
    var orderBy: String? = null
}
