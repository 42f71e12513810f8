/*
 * Attendance chart answer: opening hours, the total number of children and the chart data, which
 * may be null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AttendanceChartRemote(
    @SerializedName("opening_hours") val openingHours: OpeningHoursRemote? = null,
    @SerializedName("total_children") val totalChildren: Int? = 0,
    @SerializedName("chart") val chart: AttendanceChartDataRemote? = null
)
