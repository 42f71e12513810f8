/*
 * Holds one child's holiday-attendance data as an immutable value, with a fluent Builder that
 * collects fields through chained setters and then assembles the model in build(). Each setter
 * stores its argument and returns the same Builder, so calls can come in any order, and any field
 * left unset keeps the Builder's own default. The Builder stays mutable after build(), so it can
 * be reused, and each build() call creates a new model from the Builder's current field values.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class HolidayChildModel(
    val childId: Int = 0,
    val name: String = "",
    val image: String = "",
    val className: String = "",
    val weeks: List<WeekModel> = emptyList(),
    val isReplied: Boolean = false,
    val isAttending: Boolean = false,
    val attendingCount: Int = 0,
    val totalDays: Int = 0,
    val isFullDay: Boolean = true,
    val from: Long = 0L,
    val to: Long = 0L,
    val parentAllDayComment: String = "",
    val months : List<HolidayFeedbackMonthModel> = emptyList(),

    val fromTimeDisplay: String = "",
    val toTimeDisplay: String = ""
) {

    /**
     * Three flag defaults differ from the constructor's defaults: a bare Builder().build() gives
     * isReplied = true, isAttending = true and isFullDay = false, while HolidayChildModel() gives
     * false, false and true.
     */
    class Builder : IBuilder<HolidayChildModel> {
        private var childId: Int = 0
        private var name: String = ""
        private var image: String = ""
        private var className: String = ""
        private var weeks: List<WeekModel> = emptyList()
        private var isReplied: Boolean = true
        private var isAttending: Boolean = true
        private var attendingCount: Int = 0
        private var totalDays: Int = 0
        private var isFullDay: Boolean = false
        private var from: Long = 0L
        private var to: Long = 0L
        private var parentAllDayComment: String = ""
        private var months: List<HolidayFeedbackMonthModel> = emptyList()

        private var fromTimeDisplay = ""
        private var toTimeDisplay = ""

        /**
         * These two display setters come first here, but their values go to the last two
         * constructor parameters.
         */
        fun fromTimeDisplay(fromTimeDisplay: String): Builder {
            this.fromTimeDisplay = fromTimeDisplay
            return this
        }

        fun toTimeDisplay(toTimeDisplay: String): Builder {
            this.toTimeDisplay = toTimeDisplay
            return this
        }

        fun childId(childId: Int): Builder {
            this.childId = childId
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun image(image: String): Builder {
            this.image = image
            return this
        }

        fun className(className: String): Builder {
            this.className = className
            return this
        }

        fun weeks(weeks: List<WeekModel>): Builder {
            this.weeks = weeks
            return this
        }

        fun isReplied(isReplied: Boolean): Builder {
            this.isReplied = isReplied
            return this
        }

        fun isAttending(isAttending: Boolean): Builder {
            this.isAttending = isAttending
            return this
        }

        fun attendingCount(attendingCount: Int): Builder {
            this.attendingCount = attendingCount
            return this
        }

        fun totalDays(totalDays: Int): Builder {
            this.totalDays = totalDays
            return this
        }

        fun isFullDay(isFullDay: Boolean): Builder {
            this.isFullDay = isFullDay
            return this
        }

        fun from(from: Long): Builder {
            this.from = from
            return this
        }

        fun to(to: Long): Builder {
            this.to = to
            return this
        }

        fun parentAllDayComment(parentAllDayComment: String): Builder {
            this.parentAllDayComment = parentAllDayComment
            return this
        }

        /**
         * Stores the list reference as given, and build() hands that same reference to the model.
         */
        fun months(months: List<HolidayFeedbackMonthModel>): Builder {
            this.months = months
            return this
        }

        /**
         * Arguments are passed by position, so their order must match the constructor's parameter
         * order. name, image, className, parentAllDayComment and the two display strings all share
         * the String type, and from and to share Long, so a reordering on either side would still
         * compile and would silently swap values.
         */
        override fun build(): HolidayChildModel {
            return HolidayChildModel(
                childId,
                name,
                image,
                className,
                weeks,
                isReplied,
                isAttending,
                attendingCount,
                totalDays,
                isFullDay,
                from,
                to,
                parentAllDayComment,
                months,
                fromTimeDisplay,
                toTimeDisplay
            )
        }

    }

}
