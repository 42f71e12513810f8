/*
 * Loads the calendar weeks of one staff member for the institute of the current session, running
 * on the executors passed to the base single use case.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadStaffCalendar(
        threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
        private val calendarDataSource: CalendarDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarWeekModel>, LoadStaffCalendarParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadStaffCalendarParams?): Single<List<CalendarWeekModel>> {
        // A null params, or any field left unset, reaches the data source as an empty string for
        // staff id, week and year.
        return sessionManager.currentInstitute.flatMap { calendarDataSource.loadEmployeeCalendar(it.id, params?.staffID ?: "", params?.week ?: "", params?.year ?: "") }
    }
}
