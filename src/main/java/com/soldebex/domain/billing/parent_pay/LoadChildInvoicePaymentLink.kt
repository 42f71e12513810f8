/*
 * Builds a Single that first resolves the current institute from the session manager and then asks
 * the invoices data source for a payment session for one child's invoice. The executors go to the
 * base class unchanged.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.ParentPaySessionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildInvoicePaymentLink(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val invoicesDataSource: InvoicesDataSource

) : BaseSingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>(threadExecutor, postThreadExecutor) {

    /**
     * The data source is called only after currentInstitute emits, so an error there ends the
     * Single without the call. Null params send empty ids and an amount of 0.0.
     */
    override fun buildUseCaseSingle(params: LoadChildInvoicePaymentLinkParams?):
            Single<ParentPaySessionModel> =
            sessionManager.currentInstitute.flatMap { institute ->
                invoicesDataSource.loadInvoicePaymentUrl(
                        params?.childId ?: "",
                        institute.id,
                        params?.invoiceID ?: "",
                        params?.amount ?: 0.0
                )
            }

}
