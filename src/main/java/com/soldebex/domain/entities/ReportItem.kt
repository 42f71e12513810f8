/*
 * Models one timestamped report entry, created through a chainable Builder whose build copies the
 * stored fields by name. TestBuilder provides fixture entries that all use the data text "Child
 * checked in" and an empty id and note, with either a caller-supplied time or 08:00 today.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.LocalTime

data class ReportItem(
        val id: String = "",
        val time: Long = -1,
        val type: String = "",
        val data: String = "",
        val extraData: String = "",
        val note: String = ""
) {

    class Builder : IBuilder<ReportItem> {

        private var id: String = ""

        private var time: Long = -1

        private var type: String = ""

        private var data: String = ""

        private var extraData: String = ""

        private var note: String = ""

        fun id(id: String) = apply { this.id = id }

        fun note(note: String) = apply { this.note = note }

        fun time(time: Long) = apply { this.time = time }

        fun type(type: String) = apply { this.type = type }

        fun data(data: String) = apply { this.data = data }

        fun extraData(extraData: String) = apply { this.extraData = extraData }

        override fun build(): ReportItem {
            // Named arguments keep each builder field bound to the matching constructor parameter
            // even if the parameter order changes.
            return ReportItem(id = id, time = time, type = type, data = data, extraData = extraData, note = note)
        }
    }

    class TestBuilder {
        companion object {
            fun buildReportItem(): ReportItem {
                // Takes today's date in the default time zone, sets the time to 08:00:00.000, and
                // stores the epoch milliseconds. The result therefore depends on the day the
                // fixture runs.
                return Builder()
                        .time(LocalTime.now().toDateTimeToday().withTime(8, 0, 0, 0).millis)
                        .type("check_in")
                        .data("Child checked in")
                        .id("")
                        .build()
            }

            fun buildReportItem(type: String): ReportItem {
                return Builder()
                        .time(LocalTime.now().toDateTimeToday().withTime(8, 0, 0, 0).millis)
                        .type(type)
                        .data("Child checked in")
                        .id("")
                        .build()
            }

            /**
             * Uses the given time unchanged, for tests that need a fixed or ordered timestamp.
             */
            fun buildReportItem(type: String, time: Long): ReportItem {
                return Builder()
                        .time(time)
                        .type(type)
                        .data("Child checked in")
                        .id("")
                        .build()
            }

            /**
             * Returns a one-element list holding the default check_in fixture.
             */
            fun buildList(): List<ReportItem> {
                return listOf(buildReportItem())
            }
        }
    }
}
