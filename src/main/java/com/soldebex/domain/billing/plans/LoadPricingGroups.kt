/*
 * Resolves the session's current institute, then loads that institute's pricing groups from the
 * plans data source.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.PricingGroup
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The pricing groups of the current session's institute.
 */
class LoadPricingGroups(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource
) : BaseSingleUseCase<List<PricingGroup>, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params are ignored, so any value or null gives the same request. An error from the session
     * lookup ends the Single before any load starts.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<PricingGroup>> =
        sessionManager.currentInstitute.flatMap { plansDataSource.loadPricingGroups(it.id) }
}
