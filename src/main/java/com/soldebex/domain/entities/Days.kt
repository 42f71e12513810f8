/*
 * Pairs a start and end time in epoch milliseconds with a list of HolidayDay entries. Builder
 * keeps each field in its own mutable state, and each setter returns the builder so calls can be
 * chained. build() then creates the Days from whatever was set, and TestBuilder fills it through
 * that Builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.DateTime

data class Days(
    val startDate: Long = -1L,
    val endDate: Long = -1L,
    val days: List<HolidayDay> = listOf()
) {
    class Builder : IBuilder<Days> {
        private var startDate: Long = -1L
        fun startDate(startDate: Long) =
            apply { this.startDate = startDate }

        private var endDate: Long = -1L
        fun endDate(endDate: Long) =
            apply { this.endDate = endDate }

        private var days: MutableList<HolidayDay> = mutableListOf()
        /**
         * Replaces any days added before rather than appending to them.
         */
        fun days(days: List<HolidayDay>) = apply {
            this.days.clear()
            this.days.addAll(days)
        }
        fun addDay(day: HolidayDay) = apply {
            this.days.add(day)
        }
        /**
         * The index must lie within 0..size of the current list, else add throws.
         */
        fun addDay(index: Int, day: HolidayDay) = apply {
            this.days.add(index, day)
        }


        override fun build() = Days(startDate, endDate, days)
    }

    class TestBuilder {
        companion object {
            /**
             * The end is three days after the current time, and start and end each read the clock
             * separately.
             */
            fun buildDays() =
                Builder()
                    .startDate(DateTime.now().millis)
                    .endDate(DateTime.now().plusDays(3).millis)
                    .days(
                        HolidayDay.TestBuilder.buildList()
                    )
                    .build()


            fun buildDays(startDate: Long, endDate: Long, count: Int) =
                Builder()
                    .startDate(startDate)
                    .endDate(endDate)
                    .days(
                        HolidayDay.TestBuilder.buildList(startDate, count)
                    )
                    .build()
        }
    }
}
