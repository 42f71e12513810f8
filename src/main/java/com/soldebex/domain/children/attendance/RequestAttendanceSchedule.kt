/*
 * Sends an attendance schedule request for a child under the current session's institute,
 * returning the data source's BaseResult once the institute lookup has succeeded.
 */
package com.soldebex.domain.children.attendance

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class RequestAttendanceSchedule(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val sessionManager: ISessionManager,
    val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<BaseResult, AttendanceScheduleParams>
    (threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: AttendanceScheduleParams?): Single<BaseResult> {
        // Only childID has a fallback; params and its request must be non-null, otherwise the
        // flatMap mapper throws and the Single ends in error.
        return sessionManager.getCurrentInstitute().flatMap {
            childrenDataSource.RequestScheduleAttendance(
                params?.childID.orEmpty(),
                it.id,
                params?.request!!
            )
        }
    }

}
