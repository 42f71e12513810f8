/*
 * Loads the attendance chart of one group in the current session's institute by chaining the
 * session's institute lookup into the charts data source.
 */
package com.soldebex.domain.charts

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadGroupAttendanceChart(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager, private val chartsDataSource: ChartsDataSource
) : BaseSingleUseCase<AttendanceChart, LoadGroupAttendanceChartParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadGroupAttendanceChartParams?): Single<AttendanceChart> {
        // The institute is first reduced to its id. A null params or missing group id is sent as
        // an empty string.
        return sessionManager.currentInstitute.flatMap { Single.just(it.id) }
            .flatMap { chartsDataSource.loadGroupAttendanceChart(it, params?.groupId ?: "") }
    }
}
