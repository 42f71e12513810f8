/*
 * Fetches the payments recorded against one invoice for the session's current institute, by
 * chaining the institute lookup into the invoices data source.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInvoicePayments(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                          private val sessionManager: ISessionManager,
                          private val invoicesDataSource: InvoicesDataSource)
    : BaseSingleUseCase<InvoicePayments, LoadInvoicePaymentsParams>(threadExecutor, postThreadExecutor) {
    /**
     * If params is null, the empty string is sent for both ids. The institute id is only read once
     * currentInstitute emits.
     */
    override fun buildUseCaseSingle(params: LoadInvoicePaymentsParams?): Single<InvoicePayments> {
        return sessionManager.currentInstitute
                .flatMap { invoicesDataSource.loadInvoicePayments(params?.childId ?: "", it.id, params?.invoiceId ?: "")}


    }

}
