/*
 * Page, page size, optional name and balance filters, and sort order for one page of institution
 * payers.
 */
package com.soldebex.domain.billing.payers

import com.soldebex.domain.base.v2.Params

data class LoadInstitutionPayersParams(
    val page: Int,
    val perPage: Int,
    val payerName: String?,
    val childName: String?,
    val balance: String?,
    val operator: String?,
    val order: String?,
    val orderBy: String?
) : Params
