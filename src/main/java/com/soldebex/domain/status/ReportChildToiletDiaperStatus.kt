/*
 * Reports a list of child toilet or diaper statuses for the current institution through
 * StatusesDataSource and returns its BaseResult as a Single.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReportChildToiletDiaperStatus constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource

) : BaseSingleUseCase<BaseResult, ReportChildToiletDiaperParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: ReportChildToiletDiaperParams?): Single<BaseResult> {
        // The institution is resolved first so that its id can be passed on, and null params send
        // an empty list instead of failing.
        return sessionManager.getCurrentInstitute().flatMap { institution ->
            statusesDataSource.reportToiletDiapterStatus(institution.id, params?.list ?: emptyList())
        }
    }
}
