/*
 * Returns the status string that the invoices data source reports for a payment session. The
 * current institute is read from the session manager first, and its id is passed into that call.
 */
package com.soldebex.domain.billing.parent_pay

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildInvoicePaymentStatus(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val invoicesDataSource: InvoicesDataSource

) : BaseSingleUseCase<String, LoadChildInvoicePaymentStatusParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params give an empty session id and a null status. Non-null params may still pass a
     * null status, which is their default.
     */
    override fun buildUseCaseSingle(params: LoadChildInvoicePaymentStatusParams?):
            Single<String> =
            sessionManager.currentInstitute.flatMap { institute ->
                invoicesDataSource.loadInvoicePaymentStatus(
                        institute.id,
                        params?.sessionID ?: "",
                        params?.status
                )
            }

}
