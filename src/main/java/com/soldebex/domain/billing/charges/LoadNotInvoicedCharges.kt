/*
 * Resolves the current institute from the session, then asks PlansDataSource for one page of a
 * child's not-invoiced charges there. flatMap runs the institute lookup and the load in sequence
 * on the thread executor, and the result is delivered on the post thread executor.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadNotInvoicedCharges(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource,
) : BaseSingleUseCase<ChildChargesModel, LoadChargesParams>(
    threadExecutor,
    postThreadExecutor
) {

    /**
     * Loads one page of the child's charges not invoiced yet, in the current session's institute.
     */
    override fun buildUseCaseSingle(params: LoadChargesParams?): Single<ChildChargesModel> =
        sessionManager.currentInstitute.flatMap {
            // With no params, page falls back to 1, the same default that LoadChargesParams gives.
            plansDataSource.loadNotInvoicedCharges(it.id, params?.childId ?: "", params?.page ?: 1)
        }
}
