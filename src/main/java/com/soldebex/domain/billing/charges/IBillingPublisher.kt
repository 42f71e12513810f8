/*
 * Publishing side of billing events: charges added or payment completed.
 */
package com.soldebex.domain.billing.charges

interface IBillingPublisher {

    fun notifyChargesAdded()

    fun notifyPaymentDone()
}
