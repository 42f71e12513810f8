/*
 * Holds one year of leave data read from JSON: months, plus counts of holiday, planned and sick
 * days. A fluent Builder sets each value and then creates the object in build(). The test helper
 * uses that Builder to make sample years.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

class YearLeavesRemote(
        @SerializedName("year") var year: Int? = 0,
        @SerializedName("months") var months: List<MonthLeavesRemote>? = emptyList(),
        @SerializedName("count_holiday") var holidayDaysCount: Int? = 0,
        @SerializedName("count_planned") var plannedHolidaysCount: Int? = 0,
        @SerializedName("count_sick") var sickDaysCount: Int? = 0
) {
    /**
     * The Builder keeps non-null fields that start at 0 or an empty list, so build() never passes
     * null, even though the class's own fields accept it.
     */
    class Builder : IBuilder<YearLeavesRemote> {

        private var year: Int = 0

        private var months: List<MonthLeavesRemote> = emptyList()

        private var holidayDaysCount: Int = 0

        private var plannedHolidaysCount: Int = 0

        private var sickDaysCount: Int = 0

        fun year(year: Int): Builder {
            this.year = year
            return this
        }

        fun months(months: List<MonthLeavesRemote>): Builder {
            this.months = months
            return this
        }

        fun holidayDaysCount(holidayDaysCount: Int): Builder {
            this.holidayDaysCount = holidayDaysCount
            return this
        }

        fun plannedHolidaysCount(plannedHolidaysCount: Int): Builder {
            this.plannedHolidaysCount = plannedHolidaysCount
            return this
        }

        fun sickDaysCount(sickDaysCount: Int): Builder {
            this.sickDaysCount = sickDaysCount
            return this
        }

        /**
         * Any setter that was not called keeps its starting value; for example, calling only
         * year(2020) gives empty months and all counts at 0.
         */
        override fun build(): YearLeavesRemote = YearLeavesRemote(
                year = year,
                months = months,
                holidayDaysCount = holidayDaysCount,
                plannedHolidaysCount = plannedHolidaysCount,
                sickDaysCount = sickDaysCount)
    }

    class TestBuilder {
        companion object {

            /**
             * Only the year comes from the caller; the months come from the sample month list, and
             * the counts are fixed at 5 holiday, 3 planned and 8 sick.
             */
            fun buildYearLeaves(year: Int) = Builder()
                    .year(year)
                    .months(MonthLeavesRemote.TestBuilder.buildList())
                    .holidayDaysCount(5)
                    .plannedHolidaysCount(3)
                    .sickDaysCount(8)
                    .build()

            /**
             * Gives a list with one sample year, 2017.
             */
            fun buildList(): List<YearLeavesRemote> = listOf(buildYearLeaves(2017))
        }
    }
}
