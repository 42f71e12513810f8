/*
 * Loads a page of the current institute's plans, optionally filtered by child status, plan status,
 * calculation method, rooms, child name and pricing groups. The institute id comes from the
 * session first, and then the filters go to the plans data source.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutePlans(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val plansDataSource: PlansDataSource
) : BaseSingleUseCase<InstitutePlansList, LoadInstitutePlansParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadInstitutePlansParams?): Single<InstitutePlansList> {
        return currentInstituteId().flatMap {
            // Null params mean page 1 with every filter null. The argument order differs from the
            // field order in LoadInstitutePlansParams: rooms and childName come before
            // pricingGroups.
            plansDataSource.loadInstitutePlans(
                it,
                params?.page ?: 1, params?.childStatuses, params?.planStatuses, params?.calculationMethod,
                params?.rooms, params?.childName, params?.pricingGroups
            )
        }
    }

    /**
     * Reduces the session's current institute to just its id.
     */
    private fun currentInstituteId(): Single<String> {
        return sessionManager.getCurrentInstitute().flatMap {
            Single.just(it.id)
        }
    }
}
