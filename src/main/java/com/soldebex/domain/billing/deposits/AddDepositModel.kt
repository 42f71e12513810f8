package com.soldebex.domain.billing.deposits

/**
 * A new deposit for one child; childID addresses the request, the rest becomes its body.
 */
data class AddDepositModel(
    val childID: String = "",
    val payerID: String? = null,
    val amount: Double? = null,
    val notes: String? = null,
    val date: String? = null,
    val isPaid: Boolean? = null
)
