/*
 * One chart point of time, count and indicator, with a Builder whose defaults match the
 * constructor's.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AttendanceData(
    val time: Long = -1,
    val count: Float = 0f,
    val indicator: Float = 0f
) {
    /**
     * With no setters called, time stays -1 and both floats zero, so build() equals
     * AttendanceData().
     */
    class Builder : IBuilder<AttendanceData> {
        private var time: Long = -1
        private var count: Float = 0f
        private var indicator: Float = 0f

        fun time(time: Long) = apply { this.time = time }
        fun count(count: Float) = apply { this.count = count }
        fun indicator(indicator: Float) = apply { this.indicator = indicator }

        override fun build() = AttendanceData(
            time = time,
            count = count,
            indicator = indicator
        )
    }
}
