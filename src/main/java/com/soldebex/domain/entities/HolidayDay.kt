/*
 * Describes one calendar day of a holiday selection as an immutable value, built directly or
 * through a fluent Builder whose setters each store one field and return the same Builder.
 * TestBuilder groups companion functions that produce ready-made days and lists for tests, all
 * enabled and not closed, with dates taken from the current clock or from a given start time.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import java.util.Calendar
import org.joda.time.DateTime

data class HolidayDay(
    val date: Long = -1,
    val comment: String = "",
    val enabled: Boolean = false,
    val closed: Boolean = false,
    val selected : Boolean = false,
    val closedType: String = ""
) {

    class Builder : IBuilder<HolidayDay> {
        /**
         * These defaults match the data class defaults, so Builder().build() equals HolidayDay().
         */
        private var date: Long = -1
        private var comment: String = ""
        private var enabled: Boolean = false
        private var closed: Boolean = false
        private var selected : Boolean = false
        private var closedType: String = ""

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun comment(comment: String): Builder {
            this.comment = comment
            return this
        }

        fun enabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun closed(closed: Boolean): Builder {
            this.closed = closed
            return this
        }

        fun selected(selected: Boolean): Builder {
            this.selected = selected
            return this
        }

        fun closedType(closedType : String) : Builder {
            this.closedType = closedType
            return this
        }

        override fun build(): HolidayDay {
            return HolidayDay(date, comment, enabled, closed, selected, closedType)
        }
    }

    class TestBuilder {
        companion object {
            /**
             * Reads the clock on each call, so two days built this way can carry different
             * timestamps. selected and closedType stay at their defaults.
             */
            fun buildNormalDay(): HolidayDay {
                return Builder()
                    .date(Calendar.getInstance().timeInMillis)
                    .comment("Day Comment")
                    .enabled(true)
                    .closed(false)
                    .build()
            }

            fun buildNormalDay(date: Long): HolidayDay {
                return Builder()
                    .date(date)
                    .comment("Day Comment")
                    .enabled(true)
                    .closed(false)
                    .build()
            }

            fun buildClosedDay(): HolidayDay {
                return Builder()
                    .date(Calendar.getInstance().timeInMillis)
                    .comment("Weekend")
                    .enabled(true)
                    .closed(false)
                    .build()
            }

            fun buildList(): List<HolidayDay> {
                return listOf(buildNormalDay(), buildClosedDay())
            }

            /**
             * Produces count consecutive days starting at startDate. For example, a count of 3
             * gives startDate, one day later and two days later, and a count of 0 or below returns
             * an empty list.
             */
            fun buildList(startDate: Long, count: Int): List<HolidayDay> {
                val listOfDays = mutableListOf<HolidayDay>()
                for (index in 0 until count) {
                    // Joda's plusDays counts calendar days in the default time zone and keeps the
                    // local time of day, so entries on either side of a daylight-saving change can
                    // be 23 or 25 hours apart.
                    val newDate = DateTime.now().withMillis(startDate).plusDays(index)
                    listOfDays.add(buildNormalDay(newDate.millis))
                }
                return listOfDays
            }
        }
    }
}
