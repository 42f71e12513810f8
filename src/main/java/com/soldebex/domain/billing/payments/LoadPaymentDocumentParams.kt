/*
 * Identifies the child and payment whose document is to be loaded.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.base.v2.Params

data class LoadPaymentDocumentParams(val childId: String, val paymentID: String) : Params
