/*
 * Builds a domain AttendanceChart from its remote form. Opening hours and chart data go to their
 * own injected mappers, and the time display format comes from IDateTimeManager rather than from
 * the payload.
 */
package eu.soldebex.data.charts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.entities.AttendanceChartData
import com.soldebex.domain.entities.OpeningHours

import eu.soldebex.core.domain.datetime.IDateTimeManager
import eu.soldebex.data.entities.AttendanceChartDataRemote
import eu.soldebex.data.entities.AttendanceChartRemote
import eu.soldebex.data.entities.OpeningHoursRemote

class AttendanceChartRemoteModelMapper(
        private val openingHoursModelMapper: ModelMapper<OpeningHoursRemote, OpeningHours>,
        private val attendanceChartDataModelMapper: ModelMapper<AttendanceChartDataRemote, AttendanceChartData>,
        private val dateTimeManager: IDateTimeManager
) : ModelMapper<AttendanceChartRemote, AttendanceChart> {

    /**
     * Each null field falls back to a default: empty OpeningHours, zero totalChildren and empty
     * AttendanceChartData. timeDisplayFormat is whatever dateTimeManager returns when this method
     * runs, so mapping the same response at different times can give different formats.
     */
    override fun mapFrom(from: AttendanceChartRemote): AttendanceChart =
            AttendanceChart.Builder()
                    .openingHours(from.openingHours?.mapFromWith(openingHoursModelMapper) ?: OpeningHours())
                    .totalChildren(from.totalChildren ?: 0)
                    .data(from.chart?.mapFromWith(attendanceChartDataModelMapper) ?: AttendanceChartData())
                    .timeDisplayFormat(dateTimeManager.getTimeDisplayFormat())
                    .build()

    override fun mapTo(to: AttendanceChart): AttendanceChartRemote =
            TODO("not implemented")
}
