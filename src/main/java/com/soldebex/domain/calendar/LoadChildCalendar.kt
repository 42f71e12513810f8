/*
 * Fetches one child's weekly calendar as a single-shot use case. The session's current institute
 * is resolved first. Its id, together with the child, week and year from the params, is then
 * passed to the calendar data source. Threading comes from the executors handed to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildCalendar(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val calendarDataSource: CalendarDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarWeekModel>, LoadChildCalendarParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadChildCalendarParams?): Single<List<CalendarWeekModel>> =
        sessionManager.getCurrentInstitute().flatMap {
            // When params is null, every key becomes an empty string, so the data source is still
            // called instead of the chain failing.
            calendarDataSource.loadChildCalendar(
                it.id,
                params?.childID ?: "",
                params?.week ?: "",
                params?.year ?: ""
            )
        }
}
