/*
 * Looks up the current institute through the session manager, then passes the deposit model and
 * that institute's ID to InvoicesDataSource.addDeposit. flatMap keeps the two steps in order, and
 * the BaseResult arrives on the post thread executor.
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
 * Adds a deposit for a child in the institute of the current session.
 */
class AddDeposit(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<BaseResult, AddDepositParams>(threadExecutor, postThreadExecutor) {

    /**
     * With null params, a default-constructed AddDepositModel is sent instead of failing.
     */
    override fun buildUseCaseSingle(params: AddDepositParams?): Single<BaseResult> =
        sessionManager.getCurrentInstitute().flatMap { institute ->
            invoicesDataSource.addDeposit(params?.addDepositModel ?: AddDepositModel(), institute.id)
        }
}
