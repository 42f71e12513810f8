/*
 * Fetches month overview entries for the current institute, optionally for one child, passing the
 * institute id, months and child ID to the calendar data source.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadMyCalendarMonthOverview(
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
            // A null params gives an empty months string and a null childID, and the call is still
            // made.
            calendarDataSource.loadMyCalendarMonthOverview(
                it.id,
                params?.months ?: "",
                params?.childID
            )
        }
    }
}
