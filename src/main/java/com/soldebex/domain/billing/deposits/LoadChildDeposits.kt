/*
 * Loads the deposits of one child. It first resolves the current institute from the session, then
 * asks the invoices data source for that child's deposits within that institute, so every request
 * pairs a child id with the active institute's id.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildDeposits(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<List<InvoiceDeposit>, LoadChildDepositsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildDepositsParams?): Single<List<InvoiceDeposit>> {
            // flatMap starts the data-source call only after the institute Single succeeds; if it
            // fails, the error passes straight through.
            return sessionManager.getCurrentInstitute().flatMap { institute ->
                invoicesDataSource.loadChildDeposits(
                    childId = params?.childId ?: "",
                    instituteId = institute.id
                )
            }
    }
}
