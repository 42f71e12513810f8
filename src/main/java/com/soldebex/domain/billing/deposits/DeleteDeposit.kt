/*
 * Resolves the current institute from the session and passes it to the invoices data source's
 * deleteDeposit call, along with the child and deposit ids.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Deletes one deposit of a child in the institute of the current session.
 */
class DeleteDeposit(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<BaseResult, DeleteDepositParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params send empty child and deposit ids rather than failing here. The deposit id goes
     * in the invoiceId argument.
     */
    override fun buildUseCaseSingle(params: DeleteDepositParams?): Single<BaseResult> =
        sessionManager.getCurrentInstitute().flatMap { institute ->
            invoicesDataSource.deleteDeposit(
                childId = params?.childID ?: "",
                instituteId = institute.id,
                invoiceId = params?.depositID ?: ""
            )
        }
}
