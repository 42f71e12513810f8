/*
 * Loads one plan for a child in the current institute. The session's current institute is resolved
 * first, then its id, the child id and the plan id are passed to the plans data source, whose
 * Single becomes the result.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildPlan(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource
) : BaseSingleUseCase<Plan, LoadChildPlanParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadChildPlanParams?): Single<Plan> {
        return sessionManager.getCurrentInstitute().flatMap {
            // With null params, both ids are passed as empty strings.
            plansDataSource.loadChildPlan(it.id, params?.childId ?: "", params?.planId ?: "")
        }
    }
}
