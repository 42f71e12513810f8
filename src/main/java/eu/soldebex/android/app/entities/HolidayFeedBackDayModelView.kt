/*
 * One calendar cell of a holiday feedback form: its Joda date, display names, background drawable
 * and the reason it may be disabled, plus var fields for the chosen state, full-day or from/to
 * times, comment and error text.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.android.app.R
import org.joda.time.LocalDate

/**
 * Defaults are evaluated in order, so dayIndex comes from dayDate; a Wednesday gives 3, since Joda
 * numbers Monday as 1 and Sunday as 7.
 */
class HolidayFeedBackDayModelView(
    val id: String = "",
    val dayDate: LocalDate = LocalDate(),
    val dayDateString: String = "",
    val dayName: String = "",
    val dayNameDisplay: String = "",
    val dayIndex: Int = dayDate.dayOfWeek,
    val inCurrentMonth: Boolean = true,
    val backgroundResID: Int = R.drawable.bg_empty_day,
    val isDisabledOnClick: Boolean = false,
    val disabledDayType: DayType = DayType.NONE,
    val isAttending: Boolean = false,
    var isSelected: Boolean = false,
    var isFullDay: Boolean = true,
    var fromTime: Long = -1L,
    var fromTimeDisplay: String = "",
    var toTime: Long = -1L,
    var toTimeDisplay: String = "",
    var comment: String = "",
    var isAllDaysComment: Boolean = false,
    var errorMsg: String = ""
) {

    /**
     * Only days of type NONE can be picked; every other type explains itself on tap instead.
     */
    val isDisabled: Boolean
        get() = disabledDayType != DayType.NONE

    enum class DayType {
        NONE,
        SICK,
        VACATION,
        EXCLUDED_DAY,
        OUT_OF_RANGE,
        WITH_DRAWN,
        WEEKEND,
        CLOSING_DAY
    }
}
