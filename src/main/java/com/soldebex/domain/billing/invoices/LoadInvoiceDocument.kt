/*
 * Fetches the billing document of one invoice for the session's current institute. The institute
 * lookup is chained into the invoices data source with flatMap.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInvoiceDocument(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                              private val sessionManager: ISessionManager,
                              private val invoicesDataSource: InvoicesDataSource)
    : BaseSingleUseCase<BillingDocument, LoadInvoiceDocumentParams>(threadExecutor, postThreadExecutor) {
    /**
     * If params is null, childId and invoiceId are both sent as empty strings instead of failing.
     * The data source gets them unchanged.
     */
    override fun buildUseCaseSingle(params: LoadInvoiceDocumentParams?): Single<BillingDocument> {
        return sessionManager.currentInstitute
                .flatMap { invoicesDataSource.loadInvoiceDocument(params?.childId ?: "", it.id, params?.invoiceId ?: "")}


    }

}
