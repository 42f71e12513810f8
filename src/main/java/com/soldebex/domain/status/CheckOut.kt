package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Checks children and staff out of the current institute; reads the keys CheckInOutParams.buildParams
 * writes ("children_ids", "staff_ids") and answers the server's message.
 */
class CheckOut(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> =
        sessionManager.getCurrentInstitute().flatMap {
            statusesDataSource.checkOut(params.getWith("children_ids"), params.getWith("staff_ids"), it.id)
        }
}
