/*
 * Returns a child's deposit within the current institute. The institute is resolved from the
 * session first, and its id goes with the child and deposit ids to the data source, which answers
 * with a BaseResult.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class ReturnDeposit(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<BaseResult, ReturnDepositParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ReturnDepositParams?): Single<BaseResult> {
            return sessionManager.getCurrentInstitute().flatMap { institute ->
                invoicesDataSource.returnDeposit(
                    childId = params?.childID ?: "",
                    instituteId = institute.id,
                    invoiceId = params?.depositID ?: ""
                )
            }
    }
}
