/*
 * Sends a ReportLeaveRequest for the current institute. The request comes from the Params key
 * "request" and the institute id from the session, and the data source's BaseResult is passed on
 * unchanged.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports a sick, vacation or has-a-sick-child leave (the "request") in the current institute.
 */
class ReportLeave(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // Uses the same "request" key as ReportBus and ReportTrip, but each of them expects its
        // own request type under it.
        val request = params.getWith<ReportLeaveRequest>("request")
        // flatMap makes the report wait for the institute; if the session lookup fails, the error
        // reaches the subscriber and reportLeave is never called.
        return sessionManager.getCurrentInstitute().flatMap { statusesDataSource.reportLeave(it.id, request) }
    }
}
