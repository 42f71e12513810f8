/*
 * Holds one child's holiday-attendance feedback for display: identity, reply status, attendance
 * counts, selected months, a time range with its display strings, and conflict flags. Most fields
 * are var, so code holding an instance can change them in place after creation. The nested Builder
 * collects values through chained setters, and build() then creates the instance, leaving
 * hasConflict, conflictDays and hasEnabledDays at their constructor defaults.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * fromTime and toTime default to -1L here, but the Builder starts them at 0. An object built
 * without from() or to() therefore carries 0 rather than -1.
 */
data class HolidayFeedBackChildModelView(
    val childId: Int = 0,
    val name: String = "",
    val image: String = "",
    val className: String = "",
    var isReplied: Boolean = false,
    var isAttending: Boolean? = null,
    val attendingCount: Int = 0,
    val totalDays: Int = 0,
    var isAllHolidayDaysSelected: Boolean = false,
    var isFullDay: Boolean = true,
    var parentAllDayComment: String = "",
    var months: List<HolidayFeedbackMonthModelView> = emptyList(),
    var fromTime: Long = -1L,
    var toTime: Long = -1L,
    var fromTimeDisplay: String = "",
    var toTimeDisplay: String = "",
    var hasConflict: Boolean = false,
    var conflictDays: String = "",
    var hasEnabledDays: Boolean = true
) {
    class Builder : IBuilder<HolidayFeedBackChildModelView> {
        private var childId: Int = 0
        private var name: String = ""
        private var image: String = ""
        private var className: String = ""
        private var isReplied: Boolean = false
        private var isAttending: Boolean? = null
        private var attendingCount: Int = 0
        private var totalDays: Int = 0
        /**
         * The Builder has no setter for this field, so build() always passes false.
         */
        private var isAllHolidayDaysSelected: Boolean = false
        /**
         * This starts false, so a built object is part-day unless isFullDay(true) is called,
         * whereas the constructor default is true.
         */
        private var isFullDay: Boolean = false
        private var parentAllDayComment: String = ""
        private var months: List<HolidayFeedbackMonthModelView> = emptyList()
        private var from: Long = 0
        private var to: Long = 0
        private var fromTimeDisplay: String = ""
        private var toTimeDisplay: String = ""

        fun fromTimeDisplay(fromTimeDisplay: String) = apply { this.fromTimeDisplay = fromTimeDisplay }
        fun toTimeDisplay(toTimeDisplay: String) = apply { this.toTimeDisplay = toTimeDisplay }

        fun childId(childId: Int) = apply { this.childId = childId }
        fun name(name: String) = apply { this.name = name }
        fun image(image: String) = apply { this.image = image }
        fun className(className: String) = apply { this.className = className }
        fun isReplied(isReplied: Boolean) = apply { this.isReplied = isReplied }
        fun isAttending(isAttending: Boolean?) = apply { this.isAttending = isAttending }
        fun totalDays(totalDays: Int) = apply { this.totalDays = totalDays }
        fun attendingCount(attendingCount: Int) = apply { this.attendingCount = attendingCount }
        fun from(from: Long) = apply { this.from = from }
        fun to(to: Long) = apply { this.to = to }
        fun isFullDay(isFullDay: Boolean) = apply { this.isFullDay = isFullDay }
        fun parentAllDayComment(parentAllDayComment: String) = apply { this.parentAllDayComment = parentAllDayComment }
        fun months(months: List<HolidayFeedbackMonthModelView>) = apply { this.months = months }

        /**
         * The arguments are passed by position, in the constructor's declaration order. Because
         * fromTime and toTime are both Long, reordering those parameters would swap them without a
         * compile error.
         */
        override fun build() = HolidayFeedBackChildModelView(
            childId,
            name,
            image,
            className,
            isReplied,
            isAttending,
            attendingCount,
            totalDays,
            isAllHolidayDaysSelected,
            isFullDay,
            parentAllDayComment,
            months,
            from,
            to,
            fromTimeDisplay,
            toTimeDisplay
        )
    }
}
