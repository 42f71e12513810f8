/*
 * Builds the attendance-request view model for the lifecycle ViewModelProvider. Every dependency
 * is fixed at construction and handed unchanged to each view model it creates: application,
 * session, permissions, strings, the schedule-request and reserved-check use cases, the calendar
 * publisher and the date formatter.
 */
package eu.soldebex.android.app.children.attendance.requestAttendanceViewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarPublisher
import com.soldebex.domain.children.attendance.AttendanceCheckReservedParams
import com.soldebex.domain.children.attendance.AttendanceScheduleParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AttendanceCheckReservedResponse
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class RequestAttendanceViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager ,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val requestAttendanceSchedule: BaseSingleUseCase<BaseResult, AttendanceScheduleParams>,
    private val attendanceCheckReserved: BaseSingleUseCase<List<AttendanceCheckReservedResponse>, AttendanceCheckReservedParams>,

    private val calendarPublisher: ICalendarPublisher,
    private val dateFormatter: DateFormatter
) : ViewModelProvider.Factory {


    /**
     * The cast to T cannot be checked at runtime because of erasure; the isAssignableFrom test
     * below is what keeps it sound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {


        // Passes when modelClass is RequestAttendanceViewModel or one of its supertypes, such as
        // ViewModel itself; a subclass of it does not pass.
        if (modelClass.isAssignableFrom(
                RequestAttendanceViewModel::class.java
            )
        ) {
            return RequestAttendanceViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                requestAttendanceSchedule,
                attendanceCheckReserved,
                calendarPublisher,
                dateFormatter) as T
        }

        // Any other requested class fails here rather than returning a wrong type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
