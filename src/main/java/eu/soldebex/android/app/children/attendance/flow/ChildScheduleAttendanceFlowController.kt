/*
 * Opens each attendance scheduling step by building its fragment from the values passed in and
 * handing it to the activity's navigation manager with the ADD open method. When there is no
 * navigation manager, no screen opens.
 */
package eu.soldebex.android.app.children.attendance.flow

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

import eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule.ChildAttendanceAllWeekScheduleFragment
import eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.AttendanceScheduleOptionsFragment
import eu.soldebex.android.app.children.attendance.mobile.customAttendance.CustomAttendanceFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ChildScheduleAttendanceFlowController(private val activity: BaseActivity) : ChildScheduleAttendanceFlow {

    /**
     * The chosen child, the range and its text, the working weekdays and the overlap flag all go
     * on unchanged to the options screen.
     */
    override fun openChildAttendanceOptionsScreen(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        workingWeekDays: List<OpeningHourDayModel>,
        isOverlapping: Boolean
    ) {
        activity.navigationManager?.open(
            AttendanceScheduleOptionsFragment.newInstance(childModel, fromDate, toDate, selectedDatesText, workingWeekDays, isOverlapping),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * Unlike the other two steps, this one receives no working weekdays.
     */
    override fun openChildAttendanceAllWeekScheduleScreen(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        isOverlapping: Boolean
    ) {
        activity.navigationManager?.open(
            ChildAttendanceAllWeekScheduleFragment.newInstance(childModel, fromDate, toDate, selectedDatesText, isOverlapping),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * The custom screen gets the same values as the options screen, so it can offer hours for each
     * working weekday.
     */
    override fun openChildCustomAttendance(
        childModel: ChildModel,
        fromDate: Long,
        toDate: Long,
        selectedDatesText: String,
        workingWeekDays: List<OpeningHourDayModel>,
        isOverlapping: Boolean
    ) {
        activity.navigationManager?.open(
            CustomAttendanceFragment.newInstance(childModel, fromDate, toDate, selectedDatesText, workingWeekDays, isOverlapping),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
