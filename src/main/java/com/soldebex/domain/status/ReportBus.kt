/*
 * Reads a ReportBusRequest from the map-based Params and resolves the current institute. It then
 * sends the request to the statuses data source and emits the returned BaseResult unchanged.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportBusRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports children and staff on or off the bus (the "request") in the current institute.
 */
class ReportBus(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // Read once while the Single is built; every subscription sends this same request object.
        val request = params.getWith<ReportBusRequest>("request")
        // The institute lookup runs first and its id becomes the first argument; if the lookup
        // fails, reportBus is never called.
        return sessionManager.getCurrentInstitute().flatMap { statusesDataSource.reportBus(it.id, request) }
    }
}
