/*
 * Loads the payers linked to one child within the institution the session currently holds. The
 * institution lookup runs first. Its id and the child id from the params go to the invoices data
 * source, whose Single is returned directly.
 */
package com.soldebex.domain.billing.payers

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildPayers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<List<InvoicePayer>, LoadChildPayersParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadChildPayersParams?): Single<List<InvoicePayer>> {
        return sessionManager.getCurrentInstitute()
            .flatMap { institution ->
                val childId = params?.childId ?: ""
                // Null params fall back to an empty child id, which is passed on unchanged.
                invoicesDataSource.loadChildPayers(childId, institution.id)
            }
    }
}
