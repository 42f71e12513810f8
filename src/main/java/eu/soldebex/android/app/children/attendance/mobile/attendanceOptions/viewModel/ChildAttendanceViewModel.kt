/*
 * Builds the two attendance choices for a child's date range, either applying to all days or
 * customizing per weekday, and tracks which one is selected. fromDate and toDate must be set
 * before start, because start clears and rebuilds the list and decides only then whether the
 * custom choice is enabled. onOptionItemSelected later moves the selection flags, checking the
 * week test again for the custom choice.
 */
package eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.viewModel

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.AttendanceOptionsModel
import eu.soldebex.android.app.children.attendance.models.AttendanceOptionsModel.CREATOR.ALL_DAYS
import eu.soldebex.android.app.children.attendance.models.AttendanceOptionsModel.CREATOR.CUSTOM_DAYS
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.joda.time.LocalDate

class ChildAttendanceViewModel(
    application: Application, sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager, stringProvider: IStringProvider,
    private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    var attendanceOptionsList = arrayListOf<AttendanceOptionsModel>()
    var childModel = ChildModel()
    /**
     * Epoch milliseconds passed to Joda's LocalDate in the default time zone; while both stay -1
     * they fall in the same week, so the custom choice starts disabled.
     */
    var fromDate: Long = -1
    var toDate: Long = -1
    var weekDays: List<OpeningHourDayModel> = listOf()
    var isOverlapping = false
    /**
     * Starts at 0, which is ALL_DAYS, matching the option built as selected.
     */
    var selectedOptionId = 0

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start from appending a second pair of options.
        attendanceOptionsList.clear()
        initOptionModels()
    }

    private fun initOptionModels() {
        attendanceOptionsList.add(
            AttendanceOptionsModel(
                ALL_DAYS,
                getString(R.string.apply_attendance_to_all_days),
                selected = true,
                enabled = true
            )
        )

        attendanceOptionsList.add(
            AttendanceOptionsModel(
                CUSTOM_DAYS,
                getString(R.string.customize_attendance_per_weeks_days),
                selected = false,
                enabled = isMoreThanOneWeek(),
                infoText = getString(R.string.customize_is_locked)
            )
        )
    }

    fun onOptionItemSelected(id: Int) {
        // Any id other than CUSTOM_DAYS is accepted, but CUSTOM_DAYS only when the two dates lie
        // in different weeks, so a tap on it with both dates in one week changes nothing.
        if ((id == CUSTOM_DAYS && isMoreThanOneWeek()) || id != CUSTOM_DAYS) {
            selectedOptionId = id

            // map is used only for its side effect: each option ends up selected exactly when its
            // id equals the chosen one, so an id matching no option clears every flag.
            attendanceOptionsList.map {
                it.selected = it.id == id
            }
        }
    }

    /**
     * Compares the Mondays of the two weeks, so a range from week 5 of one year to week 5 of the
     * next counts as more than one week.
     */
    private fun isMoreThanOneWeek(): Boolean {
        val startWeek = LocalDate(fromDate).dayOfWeek().withMinimumValue()
        val endWeek = LocalDate(toDate).dayOfWeek().withMinimumValue()
        return startWeek != endWeek
    }
}
