/*
 * Uses the key-based Params of the base package, reads the class id by key and passes it to the
 * charts data source.
 */
package com.soldebex.domain.charts

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads the attendance chart of the class whose id is passed under "class_id".
 */
class LoadClassAttendanceChart(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val chartsDataSource: ChartsDataSource
) : BaseSingleUseCase<AttendanceChart>(threadExecutor, postThreadExecutor) {

    /**
     * A missing "class_id" value becomes an empty id rather than an error here.
     */
    override fun buildUseCaseSingle(params: Params): Single<AttendanceChart> =
        chartsDataSource.loadClassAttendanceChart(params.getParamValue<String>("class_id") ?: "")
}
