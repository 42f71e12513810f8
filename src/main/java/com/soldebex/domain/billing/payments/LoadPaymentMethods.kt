/*
 * Loads the payment methods available to the current institute: the session manager's institute
 * Single is chained with flatMap into the data source call keyed by the institute id.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.PaymentMethod
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPaymentMethods(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val paymentsDataSource: PaymentsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<PaymentMethod>, Params>(threadExecutor, postThreadExecutor) {
    /**
     * params is never read, so callers may pass null; a failure in either the institute lookup or
     * the load ends the Single with that error.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<PaymentMethod>> {
        return sessionManager
            .getCurrentInstitute()
            .flatMap { institute ->
                paymentsDataSource.loadPaymentMethods(institute.id)
            }
    }
}
