/*
 * Loads the payment statuses defined for the current institute, first resolving the institute
 * through the session manager and then querying the payments data source with its id.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPaymentStatuses(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val paymentsDataSource: PaymentsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<InstitutionPaymentStatusModel>, Params>(threadExecutor, postThreadExecutor) {
    /**
     * The argument is ignored and may be null; the list comes only from the data source, with no
     * filtering or sorting here.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<InstitutionPaymentStatusModel>> {
        return sessionManager
            .getCurrentInstitute()
            .flatMap { institute ->
                paymentsDataSource.loadPaymentStatuses(institute.id)
            }
    }
}
