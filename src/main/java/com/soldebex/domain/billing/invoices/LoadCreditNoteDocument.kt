/*
 * Fetches the billing document for one credit note of a child. It first resolves the current
 * institute through the session manager, then passes its id with the child and credit-note ids to
 * the data source.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCreditNoteDocument(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<BillingDocument, LoadCreditNoteDocumentParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadCreditNoteDocumentParams?): Single<BillingDocument> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Missing params turn both ids into empty strings instead of failing locally.
            val childId = params?.childId ?: ""
            val creditNoteId = params?.creditNoteID ?: ""
            invoicesDataSource.loadCreditNoteDocument(childId, it.id, creditNoteId)
        }
    }
}
