/*
 * Local implementation of ChartsDataSource that offers the same three attendance-chart loaders
 * (institute, class and group) as the remote source, each returning a Single<AttendanceChart>.
 */
package eu.soldebex.data.charts

import com.soldebex.domain.charts.ChartsDataSource
import com.soldebex.domain.entities.AttendanceChart

import io.reactivex.Single

class ChartsLocalDataSource : ChartsDataSource {

    override fun loadInstituteAttendanceChart(id: String): Single<AttendanceChart> {
        TODO("not implemented")
    }

    override fun loadClassAttendanceChart(id: String): Single<AttendanceChart> {
        TODO("not implemented")
    }

    override fun loadGroupAttendanceChart(instituteId: String, id: String): Single<AttendanceChart> {
        TODO("not implemented")
    }
}
