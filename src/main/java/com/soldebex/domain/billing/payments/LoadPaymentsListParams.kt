package com.soldebex.domain.billing.payments

import com.soldebex.domain.base.v2.Params

/**
 * The view model passes the date, method and reference filters under shorter names than the ones
 * LoadPaymentsList reads; each is kept under the name the use case reads.
 */
class LoadPaymentsListParams(
    val page: Int,
    val childStatuses: String?,
    paymentStartDate: String?,
    paymentEndDate: String?,
    creationStartDate: String?,
    creationEndDate: String?,
    val paymentTypes: String?,
    val payerName: String?,
    val childName: String?,
    paymentMethods: String?,
    transactionRef: String?,
    val classesIDs: String?,
    val paymentStatuses: String?,
    val order: String?,
    val orderBy: String?
) : Params {
    val paymentDateStartDate = paymentStartDate
    val paymentDateEndDate = paymentEndDate
    val creationDateStartDate = creationStartDate
    val creationDateEndDate = creationEndDate
    val paymentMethod = paymentMethods
    val transferReference = transactionRef
}
