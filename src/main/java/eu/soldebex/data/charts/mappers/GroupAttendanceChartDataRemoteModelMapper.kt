/*
 * Converts one remote attendance group into a GroupAttendanceChartData. The name is carried over,
 * and the data and expected series are turned from rows of strings into AttendanceData points by
 * the same row parser.
 */
package eu.soldebex.data.charts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendanceData
import com.soldebex.domain.entities.GroupAttendanceChartData

import eu.soldebex.core.domain.date.withUTCDate
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.GroupAttendanceChartDataRemote

class GroupAttendanceChartDataRemoteModelMapper(
        private val dateTimeParser: DateTimeParser
) : ModelMapper<GroupAttendanceChartDataRemote, GroupAttendanceChartData> {

    override fun mapFrom(from: GroupAttendanceChartDataRemote): GroupAttendanceChartData =
            GroupAttendanceChartData.Builder()
                    .name(from.name ?: "")
                    .data(mapAttendanceData(from.data))
                    .expected(mapAttendanceData(from.expected))
                    .build()

    override fun mapTo(to: GroupAttendanceChartData): GroupAttendanceChartDataRemote =
            TODO("not implemented")

    /**
     * Each row is positional: index 0 is a time in "HH:mm", index 1 the count and index 2 the
     * indicator, and any elements after that are ignored. For example, ["08:30", "12", "0.5"]
     * gives count 12.0 and indicator 0.5. A short row such as ["09:00"] gives count 0 and
     * indicator 0. A null row becomes a default AttendanceData, and a null list becomes an empty
     * list.
     */
    private fun mapAttendanceData(data: List<List<String?>?>?): List<AttendanceData> =
            data?.map {
                it?.let {
                    val time = it.getOrNull(0) ?: ""
                    val count = it.getOrNull(1)?.toFloatOrNull() ?: 0F
                    val indicator = it.getOrNull(2)?.toFloatOrNull() ?: 0F

                    AttendanceData.Builder()
                            .time((dateTimeParser.convertFromServer(time, "HH:mm") ?: -1L).withUTCDate())
                            .count(count)
                            .indicator(indicator)
                            .build()
                } ?: AttendanceData()
            } ?: emptyList()
}
