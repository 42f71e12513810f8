/*
 * Subscription side of billing events; each returned Disposable ends its subscription.
 */
package com.soldebex.domain.billing.charges

import io.reactivex.disposables.Disposable

interface IBillingObservable {

    fun subscribeOnChargesAdded(onChargesAdded: (Boolean) -> Unit): Disposable

    fun subscribeOnPaymentDone(onPayment: (Boolean) -> Unit): Disposable
}
