/*
 * Represents one child's report for a day as a list of report items. A chaining builder serves
 * normal code, and a test helper assembles a sample report dated today.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.LocalDate

data class DailyReport(
    val childId: String = "",
    val date: Long = -1,
    val items: List<ReportItem> = emptyList()
) {

    class Builder : IBuilder<DailyReport> {
        private var childId: String = ""
        /**
         * -1 marks a date not yet set, matching the constructor default; real dates are epoch
         * milliseconds, as the test helper shows.
         */
        private var date: Long = -1
        private var items: List<ReportItem> = emptyList()

        fun childId(childId: String) = apply { this.childId = childId }
        fun date(date: Long) = apply { this.date = date }
        fun items(items: List<ReportItem>) = apply {
            this.items = items
        }

        override fun build() = DailyReport(
            childId,
            date,
            items,
        )
    }

    class TestBuilder {

        companion object {

            /**
             * Start of today is computed in the default time zone, so the same calendar day yields
             * different millis in different zones.
             */
            fun buildDailyReport(): DailyReport {
                return Builder()
                    .childId("1")
                    .date(LocalDate.now().toDateTimeAtStartOfDay().millis)
                    .items(ReportItem.TestBuilder.buildList())
                    .build()
            }
        }

    }
}
