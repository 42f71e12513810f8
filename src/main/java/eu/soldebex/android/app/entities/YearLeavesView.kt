/*
 * Holds the leave totals for one year together with its months, built either directly or through a
 * fluent Builder whose setters each return the builder for chaining. The test builder makes sample
 * years that each have 12 months, with every count left at 0. toString returns only the year text.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class YearLeavesView(
    var year: String = "",
    var months: List<MonthLeavesView> = emptyList(),
    var holidayDaysCount: Int = 0,
    var plannedHolidaysCount: Int = 0,
    var sickDaysCount: Int = 0
) {

    class Builder : IBuilder<YearLeavesView> {

        /**
         * The builder's defaults match the constructor's defaults, so any field left unset ends up
         * the same as in a directly constructed YearLeavesView.
         */
        private var year: String = ""
        private var months: List<MonthLeavesView> = emptyList()
        private var holidayDaysCount: Int = 0
        private var plannedHolidaysCount: Int = 0
        private var sickDaysCount: Int = 0

        fun year(year: String) = apply { this.year = year }
        fun months(months: List<MonthLeavesView>) = apply { this.months = months }
        fun holidayDaysCount(holidayDaysCount: Int) = apply { this.holidayDaysCount = holidayDaysCount }
        fun plannedHolidaysCount(plannedHolidaysCount: Int) = apply { this.plannedHolidaysCount = plannedHolidaysCount }
        fun sickDaysCount(sickDaysCount: Int) = apply { this.sickDaysCount = sickDaysCount }

        /**
         * Each call creates a new instance from the builder's current values; the months list
         * reference is handed over without copying.
         */
        override fun build(): YearLeavesView {
            return YearLeavesView(year, months, holidayDaysCount, plannedHolidaysCount, sickDaysCount)
        }
    }

    class TestBuilder {
        companion object {
            fun buildYearLeaves(
                year: String
            ): YearLeavesView = Builder()
                .year(year)
                .months(MonthLeavesView.TestBuilder.buildList(12))
                .build()

            /**
             * Years come from the zero-based index, so buildList(3) yields years "0", "1" and "2".
             */
            fun buildList(count: Int): List<YearLeavesView> = List(count) { year ->
                buildYearLeaves(year.toString())
            }
        }
    }

    override fun toString(): String = year
}
