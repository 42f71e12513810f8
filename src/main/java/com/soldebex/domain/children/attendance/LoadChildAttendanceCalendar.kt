/*
 * Loads one month of a child's attendance calendar, scoped to the institute held by the session:
 * the institute lookup runs first and its id feeds the data-source call.
 */
package com.soldebex.domain.children.attendance

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildAttendanceCalendar(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager,
) :
    BaseSingleUseCase<List<ChildAttendanceCalendarModel>
            , LoadChildAttendanceCalendarParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadChildAttendanceCalendarParams?)
            : Single<List<ChildAttendanceCalendarModel>> {
        // flatMap chains the two calls, so a failed institute lookup ends the Single without
        // loading anything; null params fall back to empty child and month strings.
        return sessionManager.getCurrentInstitute().flatMap {
            childrenDataSource.loadChildAttendanceCalendar(
                params?.childID ?: "",
                it.id,
                params?.month ?: ""
            )
        }
    }
}
