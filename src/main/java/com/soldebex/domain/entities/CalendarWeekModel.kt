/*
 * One calendar week with its days. year is the only var, so it can be changed after construction
 * while the other fields are fixed. Builder collects all seven fields through chained setters,
 * with its weekDays setter filling calendarDays, and build passes them positionally.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class CalendarWeekModel(
    val week: String = "",
    var year: String = "",
    val currentDay: String = "",
    val startDate: String = "",
    val startDay: String = "",
    val endDay: String = "",
    val calendarDays: List<CalendarDaysModel> = listOf()
) {

    class Builder : IBuilder<CalendarWeekModel> {
        private var week: String = ""
        private var year: String = ""
        private var currentDay: String = ""
        private var startDate: String = ""
        private var startDay: String = ""
        private var endDay: String = ""
        private var calendarDays: List<CalendarDaysModel> = listOf()

        fun week(week: String) = apply { this.week = week }
        fun year(year: String) = apply { this.year = year }
        fun currentDay(currentDay: String) = apply { this.currentDay = currentDay }
        fun startDate(startDate: String) = apply { this.startDate = startDate }
        fun startDay(startDay: String) = apply { this.startDay = startDay }
        fun endDay(endDay: String) = apply { this.endDay = endDay }
        fun weekDays(weekDays: List<CalendarDaysModel>) = apply { this.calendarDays = weekDays }

        /**
         * Positional: six String fields come in a row, so this order must match the constructor
         * exactly, or startDay and endDay, for instance, would swap without any error.
         */
        override fun build(): CalendarWeekModel =
            CalendarWeekModel(week, year, currentDay, startDate, startDay, endDay, calendarDays)
    }
}
