/*
 * Wraps two single-shot use cases for the attendance request screen: a check for reserved days and
 * the schedule request itself. Both calls work the same way. They show the loading state and
 * subscribe through the base view model's subscribeSingle. They hide loading again on success and
 * on error, and report errors with notifyErrorObserver and code 0. Results reach the screen only
 * through postValue on the two LiveData fields, so observers get them on the main thread.
 */
package eu.soldebex.android.app.children.attendance.requestAttendanceViewModel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.ICalendarPublisher
import com.soldebex.domain.children.attendance.AttendanceCheckReservedParams
import com.soldebex.domain.children.attendance.AttendanceScheduleParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AttendanceCheckReservedResponse
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Sends a child's attendance schedule request, after telling the screen whether days in its range
 * are already reserved by a sick or vacation leave.
 */
class RequestAttendanceViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val requestAttendanceSchedule: BaseSingleUseCase<BaseResult, AttendanceScheduleParams>,
    private val attendanceCheckReserved: BaseSingleUseCase<List<AttendanceCheckReservedResponse>, AttendanceCheckReservedParams>,
    private val calendarPublisher: ICalendarPublisher,
    @Suppress("unused") private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val scheduleReservedLiveData = MutableLiveData<Boolean>()
    val scheduleAttendanceRequestLiveData = MutableLiveData<String>()

    /**
     * Reads no arguments; both requests start from explicit calls by the screen.
     */
    override fun start(args: Map<String, Any>) {}

    /**
     * Only builds the parameters and sends nothing; pass the result to checkIfScheduleReserved to
     * run the check.
     */
    fun checkScheduleReserved(fromDate: Long, toDate: Long, childId: String) =
        AttendanceCheckReservedParams(childId, fromDate, toDate)

    fun checkIfScheduleReserved(params: AttendanceCheckReservedParams) {
        setLoadingVisible(true)
        subscribeSingle(attendanceCheckReserved.getSingle(params), {
            setLoadingVisible(false)
            // True when the use case returns at least one reservation; an empty list posts false.
            scheduleReservedLiveData.postValue(it.isNotEmpty())
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun requestAttendanceSchedule(params: AttendanceScheduleParams) {
        setLoadingVisible(true)
        subscribeSingle(requestAttendanceSchedule.getSingle(params), {
            setLoadingVisible(false)
            // Runs only on success, and the calendar refresh is published before the result
            // message is posted.
            calendarPublisher.notifyCalendarToRefresh()
            scheduleAttendanceRequestLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
