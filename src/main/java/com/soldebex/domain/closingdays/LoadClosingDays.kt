/*
 * Loads closing days for the current session's institute over a date range: the session manager
 * resolves the institute, and its id is passed with the range to the closing days data source.
 */
package com.soldebex.domain.closingdays

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ClosingDay
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.holiday.ClosingDaysDataSource

import io.reactivex.Single

class LoadClosingDays(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val closingDaysDataSource: ClosingDaysDataSource,
    private val sessionManager: ISessionManager)
    :
    BaseSingleUseCase<List<ClosingDay>, LoadClosingDaysParams>(threadExecutor, postThreadExecutor) {
    /**
     * A null params object, or a null field in it, falls back to 0L for both dates and false for
     * weekends.
     */
    override fun buildUseCaseSingle(params: LoadClosingDaysParams?): Single<List<ClosingDay>> =
        sessionManager.getCurrentInstitute().flatMap {
            // The flatMap runs this query only after the institute Single succeeds; if that Single
            // errors, the error passes through and the data source is never called.
            closingDaysDataSource.loadClosingDaysBetween(
                it.id,
                params?.startDate ?: 0L,
                params?.endDate ?: 0L,
                params?.withWeekends ?: false)
        }
}
