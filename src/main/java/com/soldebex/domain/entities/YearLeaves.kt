/*
 * Holds one year's leave summary: a list of monthly leaves plus holiday, planned holiday and sick
 * day counts. Builder stores each value through chained setters that return the same Builder, and
 * build passes them all to the constructor. Setters can therefore be called in any order, and
 * unset values stay zero or empty. TestBuilder drives Builder to produce sample data.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class YearLeaves(val year: Int = 0,
                      val months: List<MonthLeaves> = emptyList(),
                      val holidayDaysCount : Int = 0,
                      val plannedHolidaysCount : Int = 0,
                      val sickDaysCount : Int = 0
) {
    class Builder : IBuilder<YearLeaves> {

        private var year: Int = 0
        private var months: List<MonthLeaves> = emptyList()
        private var holidayDaysCount : Int = 0
        private var plannedHolidaysCount : Int = 0
        private var sickDaysCount : Int = 0



        fun year(year: Int): Builder {
            this.year = year
            return this
        }


        fun months(months: List<MonthLeaves>): Builder {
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

        override
        fun build(): YearLeaves {

            return YearLeaves(year, months, holidayDaysCount, plannedHolidaysCount, sickDaysCount)

        }
    }

    class TestBuilder {
        companion object {
            /**
             * Every sample shares the months from MonthLeaves.TestBuilder and the fixed counts 5,
             * 3 and 8; only the year changes.
             */
            fun buildYearLeaves(year: Int): YearLeaves = Builder()
                    .year(year)
                    .months(MonthLeaves.TestBuilder.buildList())
                    .holidayDaysCount(5)
                    .plannedHolidaysCount(3)
                    .sickDaysCount(8)
                    .build()

            /**
             * Years run from 0 up to count-1, so count 3 gives years 0, 1 and 2; a count of zero
             * or less yields an empty list.
             */
            fun buildList(count: Int): List<YearLeaves> {
                return (0 until count).map { buildYearLeaves(it) }
            }
        }
    }

}
