/*
 * Reports sleep and wake-up items as a single-result use case: the current institute is resolved
 * from the session manager, then its id and the items go to the statuses data source.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReportSleepWakeUp(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val statusesDataSource: StatusesDataSource, private val sessionManager: ISessionManager) :
    BaseSingleUseCase<BaseResult, ReportSleepWakeupParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ReportSleepWakeupParams?): Single<BaseResult> {
        // Null params still reach the data source, with an empty item list.
        return sessionManager.getCurrentInstitute()
            .flatMap { school ->
               statusesDataSource.reportSleepWakeup(school!!.id, params?.items ?: listOf())
            }
    }

}
