/*
 * Loads one page of invoiced ad hoc items for the current institute: the session's institute is
 * resolved first, and only once it emits is its id passed to the plans data source with the
 * requested child and page.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInvoicedAdHocs(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                         private val sessionManager: ISessionManager,
                         private val plansDataSource: PlansDataSource)
    : BaseSingleUseCase<AdHocModel, LoadAdHocsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadAdHocsParams?): Single<AdHocModel> {
        return sessionManager.currentInstitute
                .flatMap {
                    // Null params or null fields fall back to an empty child id and page 1, so the
                    // request is still made without them.
                    val childId = params?.childId ?:""
                    val page = params?.page ?:1
                    plansDataSource.loadInvoicedAdhocs(it.id, childId, page)
                }
    }

}
