/*
 * Loads one page of invoiced charges for a child at the current session's institute, chaining the
 * institute lookup into the plans data source.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInvoicedCharges(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource,
) : BaseSingleUseCase<ChildChargesModel, LoadChargesParams>(
    threadExecutor,
    postThreadExecutor
){

    override fun buildUseCaseSingle(params: LoadChargesParams?): Single<ChildChargesModel> =
        sessionManager.currentInstitute.flatMap {
            // Without params the child id is empty and the page defaults to 1, so the first page
            // is requested when no page is given.
            plansDataSource.loadInvoicedCharges(it.id, params?.childId ?: "", params?.page ?: 1)
        }
}
