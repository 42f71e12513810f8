package eu.soldebex.android.app.children.attendance.flow

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

/**
 * The steps of a child's attendance schedule request: the options after the dates, then the
 * same hours for all days or custom hours per weekday.
 */
interface ChildScheduleAttendanceFlow {

    fun openChildAttendanceOptionsScreen(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        workingWeekDays: List<OpeningHourDayModel>,
        isOverlapping: Boolean
    )

    fun openChildAttendanceAllWeekScheduleScreen(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        isOverlapping: Boolean
    )

    fun openChildCustomAttendance(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        workingWeekDays: List<OpeningHourDayModel>,
        isOverlapping: Boolean
    )
}
