/*
 * Resolves the current institute from the session, then loads the daily report for that institute,
 * using the child id and day from the params.
 */
package com.soldebex.domain.children.reports

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.DailyReport
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads a child's report of one day in the current institute; params: "child_id" and "day" (epoch milliseconds).
 */
class LoadDailyReport(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<DailyReport>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<DailyReport> {
        // The report load is subscribed only after getCurrentInstitute emits, so an error there
        // skips the load and reaches the caller instead.
        return sessionManager.getCurrentInstitute().flatMap {
            // it.id is the id of the institute just emitted by the session manager.
            childrenDataSource.loadDailyReport(it.id, params.get("child_id"), params.get("day"))
        }
    }
}
