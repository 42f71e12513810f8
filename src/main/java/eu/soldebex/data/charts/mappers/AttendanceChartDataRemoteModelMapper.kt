/*
 * Converts the remote attendance-chart payload into domain AttendanceChartData. Its children,
 * staff and staffRatio sections are each converted by the one injected group mapper.
 */
package eu.soldebex.data.charts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendanceChartData
import com.soldebex.domain.entities.GroupAttendanceChartData

import eu.soldebex.data.entities.AttendanceChartDataRemote
import eu.soldebex.data.entities.GroupAttendanceChartDataRemote

class AttendanceChartDataRemoteModelMapper(
        private val groupAttendanceDataModelMapper: ModelMapper<GroupAttendanceChartDataRemote, GroupAttendanceChartData>
) : ModelMapper<AttendanceChartDataRemote, AttendanceChartData> {

    /**
     * A missing section becomes an empty GroupAttendanceChartData rather than null, so consumers
     * can read all three sections without null checks. For example, a payload with only children
     * set still produces empty staff and staffRatio groups.
     */
    override fun mapFrom(from: AttendanceChartDataRemote): AttendanceChartData =
            AttendanceChartData.Builder()
                    .children(from.children?.mapFromWith(groupAttendanceDataModelMapper) ?: GroupAttendanceChartData())
                    .staff(from.staff?.mapFromWith(groupAttendanceDataModelMapper) ?: GroupAttendanceChartData())
                    .staffRatio(from.staffRatio?.mapFromWith(groupAttendanceDataModelMapper) ?: GroupAttendanceChartData())
                    .build()

    override fun mapTo(to: AttendanceChartData): AttendanceChartDataRemote =
            TODO("not implemented")
}
