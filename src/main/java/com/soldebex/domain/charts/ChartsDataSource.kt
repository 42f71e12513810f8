/*
 * Loads attendance charts for an institute, a class or a group. A group chart also needs the
 * institute id.
 */
package com.soldebex.domain.charts

import com.soldebex.domain.entities.AttendanceChart
import io.reactivex.Single

interface ChartsDataSource {
    fun loadInstituteAttendanceChart(id: String): Single<AttendanceChart>
    fun loadClassAttendanceChart(id: String): Single<AttendanceChart>
    fun loadGroupAttendanceChart(instituteId: String, id: String): Single<AttendanceChart>
}
