/*
 * Adds charges for a child at the institute of the current session. The session's current
 * institute is resolved first, and its id is then chained into a plans data source call. Threading
 * comes from the BaseSingleUseCase executor pair.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.entities.AddChargesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class AddNewCharges(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource,
) : BaseSingleUseCase<BaseResult, AddChargesParams>(
    threadExecutor,
    postThreadExecutor
    ){

    override fun buildUseCaseSingle(params: AddChargesParams?): Single<BaseResult> =
        sessionManager.currentInstitute.flatMap {
            // Missing params fall back to an empty child id and a default-constructed
            // AddChargesModel, so a null params still reaches the data source.
            plansDataSource.addNewCharges(it.id, params?.childId ?: "", params?.addChargesModel ?: AddChargesModel())
        }
}
