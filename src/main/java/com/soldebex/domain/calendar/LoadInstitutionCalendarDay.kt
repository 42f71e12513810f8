/*
 * Fetches the items of one calendar day for the session's current institute, passing the institute
 * id and the requested date on to the calendar data source.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionCalendarDay(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val calendarDataSource: CalendarDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadCalendarDayParams?): Single<List<CalendarDayItemsModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // A null params yields an empty date string, and an error from the institute lookup
            // ends the Single before this call runs.
            calendarDataSource.loadInstitutionCalendarDay(it.id, params?.date ?: "")
        }
    }
}
