/*
 * Groups the children, staff and staff ratio series, each a GroupAttendanceChartData, into the
 * value AttendanceChart carries as data; the Builder accepts them in any order and build() copies
 * them into the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AttendanceChartData(
    val children: GroupAttendanceChartData = GroupAttendanceChartData(),
    val staff: GroupAttendanceChartData = GroupAttendanceChartData(),
    val staffRatio: GroupAttendanceChartData = GroupAttendanceChartData()
) {
    /**
     * An unset series stays a default empty instance, so build() always yields three non-null
     * series.
     */
    class Builder : IBuilder<AttendanceChartData> {
        private var children: GroupAttendanceChartData = GroupAttendanceChartData()
        private var staff: GroupAttendanceChartData = GroupAttendanceChartData()
        private var staffRatio: GroupAttendanceChartData = GroupAttendanceChartData()

        fun children(children: GroupAttendanceChartData) = apply { this.children = children }
        fun staff(staff: GroupAttendanceChartData) = apply { this.staff = staff }
        fun staffRatio(staffRatio: GroupAttendanceChartData) = apply { this.staffRatio = staffRatio }

        override fun build() = AttendanceChartData(
            children = children,
            staff = staff,
            staffRatio = staffRatio
        )
    }
}
