/*
 * Loads one page of a child's transaction reports for the current institute. It waits for the
 * session manager's institute before asking the invoices data source, and returns that Single
 * unchanged.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildTransactionReport
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildInvoiceReports(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<PagedList<ChildTransactionReport>, LoadChildInvoiceReportsParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadChildInvoiceReportsParams?): Single<PagedList<ChildTransactionReport>> {
        return sessionManager.getCurrentInstitute().flatMap { instituteList ->
            val childId = params?.childId ?: ""
            // With null params the child id becomes an empty string and the page becomes 1, so a
            // call without params still reaches the data source rather than failing here.
            invoicesDataSource.loadChildReports(childId, instituteList.id, params?.page ?: 1)
        }
    }
}
