/*
 * Loads one page of ad hoc items not yet invoiced, scoped to the current institute: the institute
 * Single must emit before its id, the child id and the page reach the plans data source.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadNotInvoicedAdHocs(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                            private val sessionManager: ISessionManager,
                            private val plansDataSource: PlansDataSource)
    : BaseSingleUseCase<AdHocModel, LoadAdHocsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadAdHocsParams?): Single<AdHocModel> {
        return sessionManager.currentInstitute
                .flatMap {
                    // If the institute lookup fails, the error ends the returned Single and no
                    // load is made; missing params default to an empty child id and page 1.
                    val childId = params?.childId ?:""
                    val page = params?.page ?:1
                    plansDataSource.loadNotInvoicedAdhocs(it.id, childId, page)
                }
    }

}
