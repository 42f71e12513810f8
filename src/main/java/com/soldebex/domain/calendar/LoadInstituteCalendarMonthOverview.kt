/*
 * Fetches month overview entries for the session's current institute. The institute is resolved
 * through the session manager, and its id and the requested months go to the calendar data source.
 * Both executors pass straight to BaseSingleUseCase.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstituteCalendarMonthOverview(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val calendarDataSource: CalendarDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadCalendarMonthOverviewParams?): Single<List<CalendarMonthOverviewModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // A null params becomes an empty months string, so the data source is still called.
            calendarDataSource.loadInstitutionCalendarMonthOverview(
                it.id,
                params?.months ?: ""
            )
        }
    }
}
