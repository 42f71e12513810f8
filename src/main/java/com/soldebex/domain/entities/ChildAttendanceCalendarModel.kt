/*
 * Describes one calendar day of child attendance: a date as text and in milliseconds, a day
 * description and a nested time frame. The Builder's defaults match the constructor's, so a build
 * with nothing set equals the default instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildAttendanceCalendarModel(
    var date: String = "",
    var dateInMillis: Long = -1,
    var dayInfo: String = "",
    var timeFrame: ChildAttendanceTimeFrameModel = ChildAttendanceTimeFrameModel()
) {
    /**
     * Setters return this Builder through apply so calls chain, and each build() makes a new model
     * from the values set so far.
     */
    class Builder : IBuilder<ChildAttendanceCalendarModel> {

        private var date = ""
        private var dateInMillis = -1L
        private var dayInfo = ""
        private var timeFrame = ChildAttendanceTimeFrameModel()

        fun date(date: String) = apply { this.date = date }

        fun dateMillis(dateInMillis: Long) = apply { this.dateInMillis = dateInMillis }

        fun dayInfo(dayInfo: String) = apply { this.dayInfo = dayInfo }

        fun timeFrame(timeFrame: ChildAttendanceTimeFrameModel) =
        apply { this.timeFrame = timeFrame }


        override fun build(): ChildAttendanceCalendarModel {
            return ChildAttendanceCalendarModel(date, dateInMillis, dayInfo, timeFrame)
        }
    }

    companion object {
        const val SICK = "sick"
        const val VACATION = "vacation"
        const val MISSING_HOLIDAY_FEEDBACK = "missing_holiday_reply"
        const val CLOSING_DAY = "closing_day"
    }
}
