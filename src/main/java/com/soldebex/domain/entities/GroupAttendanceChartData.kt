/*
 * A fluent builder creates attendance chart series. Any list left unset stays empty, so a series
 * can be built with taken counts and no expected counts.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * One named series of the attendance chart: the counts taken and the counts expected.
 */
data class GroupAttendanceChartData(
    val name: String = "",
    val data: List<AttendanceData> = emptyList(),
    val expected: List<AttendanceData> = emptyList()
) {

    class Builder : IBuilder<GroupAttendanceChartData> {
        private var name: String = ""
        private var data: List<AttendanceData> = emptyList()
        private var expected: List<AttendanceData> = emptyList()

        /**
         * Each setter stores its value and returns the builder through apply, so calls can be
         * chained.
         */
        fun name(name: String) = apply { this.name = name }
        fun data(data: List<AttendanceData>) = apply { this.data = data }
        fun expected(expected: List<AttendanceData>) = apply { this.expected = expected }

        /**
         * Arguments are passed by position: name, then taken counts, then expected counts.
         */
        override fun build() = GroupAttendanceChartData(name, data, expected)
    }
}
