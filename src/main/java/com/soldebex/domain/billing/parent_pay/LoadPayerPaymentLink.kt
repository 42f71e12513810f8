/*
 * Follows the same flow as the invoice link but requests a payment session for a payer of a child
 * rather than for one invoice. The current institute is resolved first, and its id then goes to
 * the data source.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.ParentPaySessionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPayerPaymentLink(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val invoicesDataSource: InvoicesDataSource

) : BaseSingleUseCase<ParentPaySessionModel, LoadPayerPaymentLinkParams>(threadExecutor, postThreadExecutor) {

    /**
     * Missing params yield empty child and payer ids and an amount of 0.0 instead of failing here.
     */
    override fun buildUseCaseSingle(params: LoadPayerPaymentLinkParams?):
            Single<ParentPaySessionModel> =
            sessionManager.currentInstitute.flatMap { institute ->
                invoicesDataSource.loadPayerPaymentUrl(
                        params?.childId ?: "",
                        institute.id,
                        params?.payerId ?: "",
                        params?.amount ?: 0.0
                )
            }

}
