/*
 * Bundles opening hours, a child total, the chart series and a time display format into one value,
 * where only the format stays mutable after construction; the nested Builder collects the same
 * four fields with identical defaults and build() passes them to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AttendanceChart(
    val openingHours: OpeningHours = OpeningHours(),
    val totalChildren: Int = 0,
    val data: AttendanceChartData = AttendanceChartData(),
    var timeDisplayFormat: String = ""
) {
    /**
     * Each setter returns this builder through apply so calls chain, and any field left unset
     * keeps the constructor default.
     */
    class Builder : IBuilder<AttendanceChart> {
        private var openingHours: OpeningHours = OpeningHours()
        private var totalChildren: Int = 0
        private var data: AttendanceChartData = AttendanceChartData()
        private var timeDisplayFormat: String = ""

        fun openingHours(openingHours: OpeningHours) = apply { this.openingHours = openingHours }
        fun totalChildren(totalChildren: Int) = apply { this.totalChildren = totalChildren }
        fun data(data: AttendanceChartData) = apply { this.data = data }
        fun timeDisplayFormat(timeDisplayFormat: String) = apply { this.timeDisplayFormat = timeDisplayFormat }

        override fun build() = AttendanceChart(
            openingHours = openingHours,
            totalChildren = totalChildren,
            data = data,
            timeDisplayFormat = timeDisplayFormat
        )
    }
}
