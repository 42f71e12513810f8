/*
 * Status defaults to null, so callers may pass only a session id.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.base.v2.Params

data class LoadChildInvoicePaymentStatusParams(
        val sessionID: String,
        val status: String? = null
) : Params
