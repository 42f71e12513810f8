/*
 * Fetches one child's calendar for a whole month as a use case. It first resolves the session's
 * current institute, then flatMaps its id into the data source's month query together with the
 * child, month and year from the params. The executors passed to BaseSingleUseCase control where
 * the work runs and where results arrive.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildMonthCalendar(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val calendarDataSource: CalendarDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarWeekModel>, LoadChildMonthCalendarParams>(
        threadExecutor,
        postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadChildMonthCalendarParams?): Single<List<CalendarWeekModel>> =
            sessionManager.getCurrentInstitute().flatMap {
                // When params is null, the child, month and year are sent as empty strings rather
                // than the call being skipped.
                calendarDataSource.loadChildMonthCalendar(
                        it.id,
                        params?.childID ?: "",
                        params?.month ?: "",
                        params?.year ?: ""
                )
            }
}
