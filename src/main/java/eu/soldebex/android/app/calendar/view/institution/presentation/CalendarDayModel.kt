package eu.soldebex.android.app.calendar.view.institution.presentation

import com.soldebex.domain.entities.ChildAttendanceTimeFrameModel
import eu.soldebex.android.app.R
import org.joda.time.LocalDate

/**
 * One cell of a month grid; days of the neighbouring months fill the first and last week.
 */
data class CalendarDayModel(
    val date: LocalDate,
    val inCurrentMonth: Boolean = true,
    val isSelected: Boolean = false,
    val canSelect: Boolean = true,
    val isPrevious: Boolean = false,
    val isLocked: Boolean = false,
    val dayInfoIcon: Int? = null,
    val timeFrame: ChildAttendanceTimeFrameModel = ChildAttendanceTimeFrameModel(),
    val hasEvents: Boolean = false,
    val backgroundResID: Int = R.drawable.bg_calendar_day,
    val textColor: Int = R.color.primaryTextColorDark
)
