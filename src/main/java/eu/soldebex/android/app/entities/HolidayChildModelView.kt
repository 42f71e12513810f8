/*
 * Holds one child's holiday reply and selection data for the screen, with a Builder that collects
 * values field by field. Each Builder setter stores one value and returns the same builder, so
 * calls can be chained in any order before build() creates the object. Fields never set keep their
 * defaults of zero, false, an empty string or an empty list.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.WeekModel
import eu.soldebex.android.app.holiday.details.entities.DayTimeModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Many properties are var, so screens can change reply, attendance, selection and validation state
 * on an existing instance. As a data class, copy() keeps the same list references rather than
 * making new lists.
 */
data class HolidayChildModelView(
    val childId: Int = 0,
    val name: String = "",
    val image: String = "",
    val className: String = "",
    val weeks: List<WeekModel> = listOf(),
    var isReplied: Boolean = false,
    var isAttending: Boolean = false,
    val attendingCount: Int = 0,
    val totalDays: Int = 0,
    var isAllHolidayDaysSelected: Boolean = false,
    var holidayDays: MutableList<HolidayDayView> = arrayListOf(),
    var holidayTimes: MutableList<DayTimeModelView> = arrayListOf(),
    var from: Long = 0,
    var to: Long = 0,
    var shouldShowTimeValidation: Boolean = false,
    var fullDayValidationMessage: String = "",
    var isFullDay: Boolean = false,
    var parentAllDayComment: String = "",
    var isOneDayVacation: Boolean = false,
    var originalSelectedDaysCount: Int = 0,
    var requestAttendance: Boolean = false
    ) {
    /**
     * Has no setters for isOneDayVacation, originalSelectedDaysCount or requestAttendance, so
     * built instances always start with false, 0 and false for them.
     */
    class Builder : IBuilder<HolidayChildModelView> {
        private var childId: Int = 0
        private var name: String = ""
        private var image: String = ""
        private var className: String = ""
        private var weeks: List<WeekModel> = listOf()
        private var isReplied: Boolean = false
        private var isAttending: Boolean = false
        private var totalDays: Int = 0
        private var attendingCount: Int = 0
        private var isAllHolidayDaysSelected: Boolean = false
        private var holidayDays: MutableList<HolidayDayView> = arrayListOf()
        private var holidayTimes: MutableList<DayTimeModelView> = arrayListOf()
        private var from: Long = 0
        private var to: Long = 0
        private var shouldShowTimeValidation: Boolean = false
        private var fullDayValidationMessage: String = ""
        private var isFullDay: Boolean = false
        private var parentAllDayComment: String = ""

        fun childId(value: Int) = apply { this.childId = value }
        fun name(value: String) = apply { this.name = value }
        fun image(value: String) = apply { this.image = value }
        fun className(value: String) = apply { this.className = value }
        /**
         * Takes a MutableList but keeps it as a read-only List; the reference is stored as given.
         */
        fun weeks(value: MutableList<WeekModel>) = apply { this.weeks = value }
        fun isReplied(value: Boolean) = apply { this.isReplied = value }
        fun isAttending(value: Boolean) = apply { this.isAttending = value }
        fun totalDays(value: Int) = apply { this.totalDays = value }
        fun attendingCount(value: Int) = apply { this.attendingCount = value }
        fun isAllHolidayDaysSelected(value: Boolean) = apply { this.isAllHolidayDaysSelected = value }
        /**
         * Stored by reference, so later changes the caller makes to the same list show up in the
         * built object.
         */
        fun holidayDays(value: MutableList<HolidayDayView>) = apply { this.holidayDays = value }
        fun holidayTimes(value: MutableList<DayTimeModelView>) = apply { this.holidayTimes = value }
        fun from(value: Long) = apply { this.from = value }
        fun to(value: Long) = apply { this.to = value }
        fun shouldShowTimeValidation(value: Boolean) = apply { this.shouldShowTimeValidation = value }
        fun fullDayValidationMessage(value: String) = apply { this.fullDayValidationMessage = value }
        fun isFullDay(value: Boolean) = apply { this.isFullDay = value }
        fun parentAllDayComment(value: String) = apply { this.parentAllDayComment = value }

        /**
         * Arguments are positional and must follow the constructor order. There attendingCount
         * comes before totalDays, the reverse of the builder's field order, so swapping them here
         * would silently exchange the two counts.
         */
        override fun build(): HolidayChildModelView {
            return HolidayChildModelView(childId, name, image, className, weeks, isReplied, isAttending, attendingCount, totalDays, isAllHolidayDaysSelected, holidayDays, holidayTimes, from, to, shouldShowTimeValidation, fullDayValidationMessage, isFullDay, parentAllDayComment)
        }
    }
}
