/*
 * Holds the state and server calls for reporting a child's leave, and is subclassed for sick
 * reports through leaveType. A screen calls checkConflict and reads
 * checkAttendanceConflictResultLiveData. It then calls reportChildVacation, which runs the overlap
 * check once and otherwise goes to reportLeave; checkOutChild only notifies and emits, so the
 * screen re-enters reportChildVacation. childId and overlapChecked are the shared state, and
 * checkConflict resets overlapChecked so each new submit repeats the overlap check. Results leave
 * through LiveData and PublishSubjects, and the subjects drop events emitted while nothing
 * subscribes.
 */
package eu.soldebex.android.app.children.report.vacation.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.CheckAttendanceConflictRequestParam
import com.soldebex.domain.status.CheckVacationsOverLapping

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildLeaveRequestView
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Reports a leave of a child. A submit is validated and checked against the child's attendance
 * schedule first; the report itself asks once for confirmation when it overlaps leaves already
 * reported for the child.
 */
open class ReportChildVacationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val reportChildVacation: SingleUseCase<String>,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val childStatePublisher: IChildStatePublisher,
    private val dateFormatter: DateFormatter,
    private val checkChildAttendanceConflict: BaseSingleUseCase<ConflictCheckModel, CheckAttendanceConflictRequestParam>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * END_DATE_BEFORE_START_DATE marks a range error rather than one empty field.
     */
    enum class InputField { START_DATE, END_DATE, END_DATE_BEFORE_START_DATE }

    protected open val leaveType = ReportLeaveRequest.Type.VACATION

    /**
     * True when the range clashes with the child's attendance; the screen decides whether to
     * continue.
     */
    val checkAttendanceConflictResultLiveData = MutableLiveData<Boolean>()
    val showOverlappingConfirm: PublishSubject<String> = PublishSubject.create()
    val checkOutChildSuccessObservable: PublishSubject<Boolean> = PublishSubject.create()
    val reportChildVacationSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()

    /**
     * Remembered for checkOutChild, which gets no request.
     */
    private var childId = ""
    /**
     * False means the next reportChildVacation call checks for overlaps; true means it reports
     * directly.
     */
    private var overlapChecked = false

    override fun start(args: Map<String, Any>) {}

    fun checkConflict(request: ChildLeaveRequestView) {
        childId = request.childId
        overlapChecked = false
        when {
            // Zero or negative millis count as unset, and the first failing rule wins, so one
            // error per call: start 0 and end 0 emits only START_DATE.
            request.startDate <= 0 -> validationErrorObservable.onNext(InputField.START_DATE to getString(R.string.required_message))
            request.endDate <= 0 -> validationErrorObservable.onNext(InputField.END_DATE to getString(R.string.required_message))
            request.endDate < request.startDate ->
                validationErrorObservable.onNext(InputField.END_DATE_BEFORE_START_DATE to getString(R.string.start_end_date_validation))
            else -> {
                setLoadingVisible(true)
                // The server receives both dates as strings from formatToServerDate.
                val params = CheckAttendanceConflictRequestParam(
                    request.childId,
                    dateFormatter.formatToServerDate(request.startDate),
                    dateFormatter.formatToServerDate(request.endDate)
                )
                // Loading is hidden on both outcomes; failures go to the shared error observer.
                subscribeSingle(checkChildAttendanceConflict.getSingle(params), {
                    setLoadingVisible(false)
                    checkAttendanceConflictResultLiveData.postValue(it.hasConflict)
                }, {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
            }
        }
    }

    /**
     * The first call for a request checks for overlapping leaves and stops at a confirmation when
     * there are any; the call after the confirmation reports.
     */
    fun reportChildVacation(request: ChildLeaveRequestView) {
        childId = request.childId
        setLoadingVisible(true)
        if (overlapChecked) {
            reportLeave(request)
            return
        }
        overlapChecked = true
        // The overlap query uses the request's child and its start and end millis.
        val overlappingRequest = CheckVacationsOverLapping.buildCheckOverLappingRequest(request.childId, "", request.startDate, request.endDate)
        subscribeSingle(checkVacationsLapping.getSingle(Params("check_over_lapping_request" to overlappingRequest)), { overlapping ->
            val names = (overlapping.children + overlapping.employees).mapNotNull { it.fullName }.distinct()
            // With no overlap the report is sent at once; loading stays visible because
            // reportLeave hides it.
            if (names.isEmpty()) {
                reportLeave(request)
            } else {
                // Loading is hidden while the user decides; overlapChecked is already true, so the
                // confirmed call goes straight to reportLeave.
                setLoadingVisible(false)
                showOverlappingConfirm.onNext(names.toCommaSeparated())
            }
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun reportLeave(request: ChildLeaveRequestView) {
        // Always one child and no staff; leaveType decides between vacation and sick.
        val leaveRequest = ReportLeaveRequest.Builder()
            .children(listOf(request.childId))
            .staff(emptyList())
            .startDate(request.startDate)
            .endDate(request.endDate)
            .note(request.note)
            .type(leaveType)
            .build()
        subscribeSingle(reportChildVacation.getSingle(Params("leave_request" to leaveRequest)), {
            setLoadingVisible(false)
            // Other listeners learn of the child's changed state before success is emitted.
            childStatePublisher.notifyChildChanged(request.childId)
            // An empty server message falls back to the children_leave_reported text.
            reportChildVacationSuccessObservable.onNext(it.ifEmpty { getString(R.string.children_leave_reported) })
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Called once the check-out screen has checked the child out.
     */
    fun checkOutChild() {
        // Notifies for the childId stored by the last checkConflict or reportChildVacation call.
        childStatePublisher.notifyChildChanged(childId)
        checkOutChildSuccessObservable.onNext(true)
    }
}
