/*
 * Loads the charges available to add for a child. The current session's institute is resolved
 * first, and the plans data source is then queried with its id. Scheduling comes from
 * BaseSingleUseCase.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.ChargesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChargesToAdd(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource,
) : BaseSingleUseCase<ChargesModel, LoadChargesParams>(
    threadExecutor,
    postThreadExecutor
){

    override fun buildUseCaseSingle(params: LoadChargesParams?): Single<ChargesModel> =
        sessionManager.currentInstitute.flatMap {
            // The child id falls back to an empty string, while date and pricingOptionId pass
            // through as null when params or the field is absent.
            plansDataSource.loadCharges(it.id, params?.childId ?: "", params?.date, params?.pricingOptionId)
        }
}
