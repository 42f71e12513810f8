/*
 * Fetches one page of a child's plans in the current institute. It resolves the session's
 * institute, then queries the plans data source with that institute's id.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildPlans(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource
) : BaseSingleUseCase<PagedList<Plan>, LoadChildPlansParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadChildPlansParams?): Single<PagedList<Plan>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Null params query page 1 with an empty child id. A given page number is forwarded
            // unchanged.
            plansDataSource.loadChildPlans(it.id, params?.childId ?: "", params?.page ?: 1)
        }
    }
}
