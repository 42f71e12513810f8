/*
 * Loads the attendance chart for the whole institute of the current session, using the base use
 * case from the non-v2 package, whose build method takes non-null params.
 */
package com.soldebex.domain.charts

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstituteAttendanceChart(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val chartsDataSource: ChartsDataSource, private val sessionManager: ISessionManager
) : BaseSingleUseCase<AttendanceChart>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<AttendanceChart> {
        // The params are not read here. Only the session's institute id chooses which chart is
        // loaded.
        return sessionManager.currentInstitute.flatMap { chartsDataSource.loadInstituteAttendanceChart(it.id) }
    }
}
