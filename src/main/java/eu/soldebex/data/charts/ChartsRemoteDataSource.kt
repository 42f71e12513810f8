/*
 * Loads attendance charts for an institute, a class or a group through ChartsApi and turns each
 * response into a domain AttendanceChart with the injected mapper. Every request's Single goes
 * through BaseRemoteDataSource.callSingle before it reaches callers.
 */
package eu.soldebex.data.charts

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.charts.ChartsDataSource
import com.soldebex.domain.entities.AttendanceChart

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AttendanceChartRemote

import io.reactivex.Single

class ChartsRemoteDataSource(
        private val api: ChartsApi,
        private val attendanceChartModelMapper: ModelMapper<AttendanceChartRemote, AttendanceChart>
) : BaseRemoteDataSource(), ChartsDataSource {

    /**
     * The mapping runs inside flatMap, so it happens only when the API Single emits. A response
     * whose data is null gives an empty default AttendanceChart instead of an error. The class and
     * group loaders below follow the same pattern.
     */
    override fun loadInstituteAttendanceChart(id: String): Single<AttendanceChart> =
            callSingle(api.getInstituteAttendanceChart(id).flatMap {
                Single.just(it.data?.mapFromWith(attendanceChartModelMapper) ?: AttendanceChart())
            })

    override fun loadClassAttendanceChart(id: String): Single<AttendanceChart> =
            callSingle(api.getClassAttendanceChart(id).flatMap {
                Single.just(it.data?.mapFromWith(attendanceChartModelMapper) ?: AttendanceChart())
            })

    override fun loadGroupAttendanceChart(instituteId: String, id: String): Single<AttendanceChart> =
            callSingle(api.getGroupAttendanceChart(instituteId, id).flatMap {
                Single.just(it.data?.mapFromWith(attendanceChartModelMapper) ?: AttendanceChart())
            })
}
