/*
 * Fetches one day's calendar items for the current institute, optionally narrowed to a child, by
 * handing the institute id, date and child ID to the data source.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadMyCalendarDay(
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
            // The logged-in user is not looked up here. childID stays nullable, while a missing
            // date becomes an empty string.
            calendarDataSource.loadMyCalendarDay(
                it.id,
                params?.date ?: "",
                params?.childID
            )
        }
    }
}
