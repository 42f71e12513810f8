/*
 * Fetches week entries of the institution calendar for the session's current institute. The
 * institute lookup chains into a data source query keyed by the institute's id, the week and the
 * year.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionCalendar(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val calendarDataSource: CalendarDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadCalendarParams?): Single<List<CalendarWeekModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Missing params or fields become empty week and year strings instead of failing.
            calendarDataSource.loadInstitutionCalendar(it.id, params?.week ?: "", params?.year ?: "")
        }
    }
}
