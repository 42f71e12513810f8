/*
 * Acts as a process-wide bus for billing events: publishers call the notify methods, and
 * subscribers get callbacks through PublishSubjects. Only events emitted after subscribing are
 * delivered.
 */
package com.soldebex.domain.billing.charges

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object BillingManager : IBillingObservable, IBillingPublisher {

    private val chargesAddedObservable = PublishSubject.create<Boolean>()
    private val paymentDoneObservable = PublishSubject.create<Boolean>()

    /**
     * The emitted value is ignored and the callback always receives true. The subject keeps the
     * callback until the returned Disposable is disposed.
     */
    override fun subscribeOnChargesAdded(onChargesAdded: (Boolean) -> Unit): Disposable =
        chargesAddedObservable.subscribe { onChargesAdded(true) }

    override fun subscribeOnPaymentDone(onPayment: (Boolean) -> Unit): Disposable =
        paymentDoneObservable.subscribe { onPayment(true) }

    override fun notifyChargesAdded() = chargesAddedObservable.onNext(true)

    override fun notifyPaymentDone() = paymentDoneObservable.onNext(true)

}
