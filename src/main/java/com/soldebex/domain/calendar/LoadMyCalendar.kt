/*
 * Fetches the week calendar for the logged-in user in the current institute, optionally for one
 * child, passing both ids plus child, week and year to the data source.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.core.domain.log.logDebug

import io.reactivex.Single

class LoadMyCalendar(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val calendarDataSource: CalendarDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<CalendarWeekModel>, LoadCalendarParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadCalendarParams?): Single<List<CalendarWeekModel>> {
        // The institute is requested only after the user resolves, so a failed user lookup skips
        // both the institute lookup and the query.
        return sessionManager.getLoggedInUser()
            .flatMap { user ->
                sessionManager.getCurrentInstitute().flatMap {
                    logDebug(this, "ChildID " + params?.childId)
                    // Unlike week and year, childId is passed on as nullable with no empty
                    // default.
                    calendarDataSource.loadMyCalendar(
                        params?.childId,
                        it.id,
                        user.id,
                        params?.week ?: "",
                        params?.year ?: ""
                    )
                }
            }
    }
}
