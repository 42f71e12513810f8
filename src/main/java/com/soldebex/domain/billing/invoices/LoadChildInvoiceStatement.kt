/*
 * Loads one page of a child's invoice statement for the current institute. It hands the statement
 * to the injected TransactionsProcessor, so callers get the processed result rather than the raw
 * data-source one.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildInvoiceStatement(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource,
    internal val transactionsProcessor: TransactionsProcessor
) : BaseSingleUseCase<InvoiceStatement, LoadChildInvoiceStatementParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadChildInvoiceStatementParams?): Single<InvoiceStatement> {
        return sessionManager.getCurrentInstitute().flatMap { instituteList ->
            val childId = params?.childId ?: ""
            // Null params fall back to an empty child id and page 1. The inner flatMap over
            // Single.just acts as a plain map, and the processor runs on whatever thread emits the
            // statement.
            invoicesDataSource.loadChildStatement(childId, instituteList.id, params?.page ?: 1)
                .flatMap { Single.just(it.processTransactions(transactionsProcessor)) }
        }
    }
}
