/*
 * Inputs for a payer payment link: child, payer and amount.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.base.v2.Params

data class LoadPayerPaymentLinkParams(
        val childId: String,
        val payerId: String,
        val amount: Double
) : Params
