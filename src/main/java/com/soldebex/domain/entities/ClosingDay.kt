/*
 * Holds one closing day as an immutable value with a Long date, a reason, a type and a Joda
 * LocalDate. A fluent builder collects these in any order and build copies them into a new
 * instance, while a test helper makes sample instances through that builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

import java.util.Calendar

import org.joda.time.LocalDate

/**
 * Any value left out defaults to a date of -1, empty strings, and today's LocalDate in the default
 * time zone.
 */
data class ClosingDay(
        val date: Long = -1,
        val reason: String = "",
        val type: String = "",
        val closingDayDate: LocalDate = LocalDate()
) {

    /**
     * Fields start from the same defaults as the constructor, so unset setters leave those values.
     */
    class Builder : IBuilder<ClosingDay> {
        private var date: Long = -1
        private var reason: String = ""
        private var type: String = ""
        private var closingDayDate: LocalDate = LocalDate()

        fun closingDayDate(closingDayDate: LocalDate): Builder {
            this.closingDayDate = closingDayDate
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun reason(reason: String): Builder {
            this.reason = reason
            return this
        }

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        override fun build(): ClosingDay {
            return ClosingDay(date, reason, type, closingDayDate)

        }
    }

    companion object {
        val CLOSING_DAY: String = "closing_day"
        val WEEKEND: String = "weekend"
    }

    class TestBuilder {

        companion object {
            fun buildClosingDay(): ClosingDay {
                return buildClosingDay(Calendar.getInstance().timeInMillis)
            }

            /**
             * Only date and reason are set: type stays empty and closingDayDate stays today
             * whatever date is passed.
             */
            fun buildClosingDay(date: Long): ClosingDay {
                return Builder().date(date).reason("Weekend").build()
            }

            /**
             * Returns a single-element list stamped with the current time.
             */
            fun buildList(): List<ClosingDay> {
                return listOf(buildClosingDay(Calendar.getInstance().timeInMillis))
            }
        }
    }
}
