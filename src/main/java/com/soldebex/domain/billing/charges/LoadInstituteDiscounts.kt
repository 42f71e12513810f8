/*
 * Fetches the discount list for the institute of the current session. The params are never read,
 * so any Params or null gives the same result.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstituteDiscounts(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val plansDataSource: PlansDataSource,
    private val sessionManager: ISessionManager,
) : BaseSingleUseCase<List<PlanDiscount>, Params>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: Params?): Single<List<PlanDiscount>> =
        sessionManager.currentInstitute.flatMap {
            // Because this runs inside flatMap, an error from the session's institute Single ends
            // the chain before the data source is called.
            plansDataSource.loadInstituteDiscounts(it.id)
        }

}
