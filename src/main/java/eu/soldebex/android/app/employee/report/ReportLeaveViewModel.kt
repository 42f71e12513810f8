/*
 * Drives a form for reporting vacation, sick leave or sick-child leave for one employee. It keeps
 * the chosen dates, note, leave type and employee in fields, and pushes results to the view
 * through Rx subjects and LiveData. Each report call runs a chain: date validation, then a
 * check-in status check, then a server overlap check, and for vacation a multi-institution check,
 * before submitting. A chain that stops at a prompt is resumed by a callback from the view. The
 * callback reuses the stored fields, so a report call must come before any callback.
 */
package eu.soldebex.android.app.employee.report

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CheckVacationsOverLappingRequest
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.UserVacationModelResponse
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates

class ReportLeaveViewModel(application: Application,
                           sessionManager: ISessionManager,
                           permissionsManager: IPermissionsManager,
                           stringProvider: IStringProvider,
                           private val reportLeave: SingleUseCase<String>,
                           private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
                           private val dateFormatter: DateFormatter,
                           private val employeeStatusPublisher: IEditEmployeeViewPublisher) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Field keys attached to ValidationError, so the view can place each message next to the
     * matching date input.
     */
    companion object {
        const val INPUT_START_DATE: String = "start_date"
        const val INPUT_END_DATE: String = "end_date"
    }

    /**
     * UNKNOWN is the value start resets to, and mapType passes it on unchanged.
     */
    enum class LeaveType {
        VACATION,
        SICK,
        HAS_CHILD_SICK,
        UNKNOWN
    }

    /**
     * These are PublishSubjects, so they deliver only to observers already subscribed; an emission
     * made before the view subscribes, such as the dates pushed in start, is not replayed.
     */
    val startDateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    val endDateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    val showCheckOutObservable: PublishSubject<Pair<String, EmployeeModelView>> = PublishSubject.create()
    /**
     * Carries the comma-separated names returned by containsData; the view answers with
     * onConfirmationOverlappConfirm or onConfirmationOverlappDismiss.
     */
    val showOverlappingConfirm: PublishSubject<String> = PublishSubject.create()
    val reportLeaveSuccessObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Set to true only when the logged-in user reports their own vacation with more than one
     * active institution; the answer comes back through onMultiInstitutionConfirmed.
     */
    val multiInstituteConfirmation = MutableLiveData<Boolean>()
    /**
     * Assigned by the report methods; calling a confirmation callback before any report call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var empolyee: EmployeeModelView
    /**
     * The observable delegate has an empty handler, so it acts like a plain var; -1 means not
     * chosen, and validate rejects any negative value.
     */
    private var startDate: Long by Delegates.observable(-1L) { _, _, _ -> }
    private var endDate: Long by Delegates.observable(-1L) { _, _, _ -> }
    private var note = ""
    private var leaveType = LeaveType.UNKNOWN
    /**
     * Stays an empty default User until getLoggedInUser succeeds in start, so
     * checkForMultiInstitute compares against it only after that.
     */
    private var user = User()
    var assignedInstitutions = ""

    /**
     * Resets both dates to the current time, which also emits them to the date subjects, and
     * clears the leave type.
     */
    override fun start(args: Map<String, Any>) {
        onStartDateSelected(now())
        onEndDateSelected(now())
        leaveType = LeaveType.UNKNOWN
        // On failure the default user is kept, and the error is shown to the view.
        getLoggedInUser().subscribeBy(onSuccess = {
            user = it
            assignedInstitutions = it.institutions.filter { it.isActive }.map { it.name }.toCommaSeparated()
        }, onError = { notifyError(getErrorMessage(it), 0) })
    }

    fun onStartDateSelected(date: Long) {
        startDate = date
        startDateObservable.onNext(DateTimeDisplay.Builder().date(date).dateDisplay(dateFormatter.formatDisplayDate(date)).build())
    }

    fun onEndDateSelected(date: Long) {
        endDate = date
        endDateObservable.onNext(DateTimeDisplay.Builder().date(date).dateDisplay(dateFormatter.formatDisplayDate(date)).build())
    }

    fun onNoteChanged(note: String) {
        this.note = note
    }

    /**
     * The arguments drive validation and the first submission, but resumed paths read the fields,
     * and startDate and endDate there come only from onStartDateSelected and onEndDateSelected.
     */
    fun reportHasChildSick(empolyee: EmployeeModelView, startDate: Long, endDate: Long, note: String) {
        leaveType = LeaveType.HAS_CHILD_SICK
        val type = leaveType
        this.empolyee = empolyee
        this.note = note
        validate(startDate, endDate, type) {
            validateNoCheckInStatus(empolyee, startDate, endDate) {
                checkVacationsOverLapping(empolyee, startDate, endDate, leaveType) {
                    reportLeave(empolyee, startDate, endDate, note, leaveType)
                }
            }
        }
    }

    /**
     * Same chain as reportHasChildSick; only the stored leave type differs.
     */
    fun reportSick(empolyee: EmployeeModelView, startDate: Long, endDate: Long, note: String) {
        leaveType = LeaveType.SICK
        val type = leaveType
        this.empolyee = empolyee
        this.note = note
        validate(startDate, endDate, type) {
            validateNoCheckInStatus(empolyee, startDate, endDate) {
                checkVacationsOverLapping(empolyee, startDate, endDate, leaveType) {
                    reportLeave(empolyee, startDate, endDate, note, leaveType)
                }
            }
        }
    }

    /**
     * Unlike the other report methods, the last step is checkForMultiInstitute, which submits
     * using the stored fields instead of these arguments.
     */
    fun reportVacation(empolyee: EmployeeModelView, startDate: Long, endDate: Long, note: String) {
        leaveType = LeaveType.VACATION
        val type = leaveType
        this.empolyee = empolyee
        this.note = note
        validate(startDate, endDate, type) {
            validateNoCheckInStatus(empolyee, startDate, endDate) {
                checkVacationsOverLapping(empolyee, startDate, endDate, leaveType) {
                    checkForMultiInstitute()
                }
            }
        }
    }

    /**
     * For example, if the employee is the logged-in user with two active institutions, the method
     * posts true and waits for the view to answer. Otherwise it submits at once with
     * forAllInstitute left null.
     */
    private fun checkForMultiInstitute() {
        if (empolyee.id == user.id) {
            if (user.institutions.filter { it.isActive }.size > 1) {
                multiInstituteConfirmation.postValue(true)
                return
            }
        }
         reportLeave(empolyee, startDate, endDate, note, leaveType)
    }

    /**
     * Loading is shown here, but the success path never hides it; it stays visible until
     * reportLeave finishes, the dismiss callback runs, or the request fails.
     */
    private  fun checkVacationsOverLapping(empolyee: EmployeeModelView, startDate: Long, endDate: Long, leaveType: LeaveType, onSuccess: () -> Unit) {
        setLoadingVisible(true)
        var valid = true
        val request = buildCheckOverLappingRequest(empolyee, startDate, endDate)
        subscribeSingle(checkVacationsLapping.getSingle(Params("check_over_lapping_request" to request)) ,{
            val overLappingChildrenData = containsData(it)
            // Any overlapping name stops the chain and asks the view to confirm; the same state is
            // resumed later by onConfirmationOverlappConfirm.
            if(overLappingChildrenData.isNotBlank()){
                valid = false
                showOverlappingConfirm.onNext(overLappingChildrenData)
            }
            if (valid) onSuccess()
        },{
            setLoadingVisible(false)
            logError("Error reporting leave " + leaveType, it)
            notifyError(getErrorMessage(it), 0)
        })

    }

    // Comma separated names of the overlapping children and staff, each listed once
    private fun containsData(it: VacationsOverlappingModel): String {
        // Deduplication is by id across both lists. Children with ids 1 and 1 and an employee with
        // id 2 give two names, and a staff member sharing a child's id is dropped.
        val nameList = ArrayList<UserVacationModelResponse>()
        it.children.forEach { child ->
            if (!nameList.any { it.id == child.id })
                nameList.add(child)
        }
        it.employees.forEach { staff ->
            if (!nameList.any { it.id == staff.id })
                nameList.add(staff)
        }
        val names = nameList.map { it.fullName }
        return names.toCommaSeparated()
    }


    /**
     * Resumes after the check-out prompt, going straight to the multi-institution check or to
     * submission without running the overlap check.
     */
    fun onCheckOutSuccess() {
        if(leaveType == LeaveType.VACATION){
            checkForMultiInstitute()
        }else {
            reportLeave(empolyee, startDate, endDate, note, leaveType)
        }
    }

    /**
     * Sends the user's answer as forAllInstitute, so false is sent explicitly here, whereas paths
     * without the prompt send null.
     */
    fun onMultiInstitutionConfirmed(isConfirmed: Boolean) {
        reportLeave(empolyee, startDate, endDate, note, leaveType, isConfirmed)
    }

    /**
     * On success it forwards the use case's string to the view and tells the status publisher the
     * employee's status changed.
     */
    private fun reportLeave(empolyee: EmployeeModelView, startDate: Long, endDate: Long, note: String, type: LeaveType, forAllInstitute : Boolean? = null) {
        setLoadingVisible(true)
        val request = buildRequest(empolyee, startDate, endDate, note, type, forAllInstitute)
        subscribeSingle(reportLeave.getSingle(Params("leave_request" to request)), {
            setLoadingVisible(false)
            reportLeaveSuccessObservable.onNext(it)
            employeeStatusPublisher.notifyEmployeeStatusChanged(true)
        }, {
            setLoadingVisible(false)
            logError("Error reporting leave " + type, it)
            notifyError(getErrorMessage(it), 0)
        })
    }

    private fun buildRequest(employee: EmployeeModelView,
                             startDate: Long,
                             endDate: Long,
                             note: String,
                             type: LeaveType,
                             forAllInstitute : Boolean? = null): ReportLeaveRequest {
        // A request always names exactly one staff member and no children.
        return ReportLeaveRequest.Builder()
                .children(emptyList())
                .staff(listOf(employee.id))
                .startDate(startDate)
                .endDate(endDate)
                .note(note)
                .type(mapType(type))
                .forAllInstitutes(forAllInstitute)
                .build()
    }

    private fun buildCheckOverLappingRequest(employee: EmployeeModelView,
                             startDate: Long,
                             endDate: Long): CheckVacationsOverLappingRequest {
        // Unlike the report request, the overlap request takes staff as a comma-separated string,
        // here a single id, and children as an empty string.
        return CheckVacationsOverLappingRequest.Builder()
                .children("")
                .staff(listOf(employee.id).toCommaSeparated())
                .startDate(startDate)
                .endDate(endDate)
                .build()
    }

    /**
     * Builds the view model with the same dependencies it was given, for use with
     * ViewModelProvider.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val reportLeave: SingleUseCase<String>,
                  private val checkVacationsOverLapping: SingleUseCase<VacationsOverlappingModel>,
                  private val dateFormatter: DateFormatter,
                  private val employeeStatusPublisher: IEditEmployeeViewPublisher) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts ReportLeaveViewModel or any supertype of it; the cast below is unchecked.
            if (!modelClass.isAssignableFrom(ReportLeaveViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return ReportLeaveViewModel(application, sessionManager, permissionsManager, stringProvider, reportLeave, checkVacationsOverLapping, dateFormatter, employeeStatusPublisher) as T
        }
    }

    private fun mapType(type: LeaveType): ReportLeaveRequest.Type {
        // This when has no else branch, so adding a LeaveType value requires adding a mapping
        // here.
        return when (type) {
            ReportLeaveViewModel.LeaveType.VACATION -> ReportLeaveRequest.Type.VACATION
            ReportLeaveViewModel.LeaveType.SICK -> ReportLeaveRequest.Type.SICK
            ReportLeaveViewModel.LeaveType.HAS_CHILD_SICK -> ReportLeaveRequest.Type.HAS_CHILD_SICK
            ReportLeaveViewModel.LeaveType.UNKNOWN -> ReportLeaveRequest.Type.UNKNOWN
        }
    }

    /**
     * The user accepted the overlap, so the chain continues as it would after check-out, using the
     * stored fields.
     */
    fun onConfirmationOverlappConfirm() {
        if(leaveType == LeaveType.VACATION){
            checkForMultiInstitute()
        }else {
            reportLeave(empolyee, startDate, endDate, note, leaveType)
        }
    }

    /**
     * Only hides loading; the stored fields remain until the next report call overwrites them.
     */
    fun onConfirmationOverlappDismiss() {
        setLoadingVisible(false)
    }

    /**
     * Example: start -1 and end 50 give only the start "required" error, because 50 < -1 is false.
     * Start 100 and end 50 give the end-before-start error. If either check fails, errors are sent
     * to the view and onSuccess is not called.
     */
    private fun validate(startDate: Long, endDate: Long, type: ReportLeaveViewModel.LeaveType, onSuccess: () -> Unit) {
        val errors = mutableListOf<ValidationError>()
        var valid = true
        if (startDate < 0) {
            valid = false
            errors.add(ValidationError(ReportLeaveViewModel.INPUT_START_DATE, getString(R.string.required_message)))
        }
        if (endDate < 0) {
            valid = false
            errors.add(ValidationError(ReportLeaveViewModel.INPUT_END_DATE, getString(R.string.required_message)))
        } else if (endDate < startDate) {
            valid = false
            errors.add(ValidationError(ReportLeaveViewModel.INPUT_END_DATE, getString(R.string.start_end_date_validation)))
        }
        if (valid) {
            onSuccess()
        } else {
            notifyValidationErrors(errors)
        }
    }

    private fun validateNoCheckInStatus(empolyee: EmployeeModelView, startDate: Long, endDate: Long, onSuccess: () -> Unit) {
        var valid = true
        // Stops the chain when dateFormatter reports today within the range and the employee's
        // lastStatus is 1. The message and employee go to the view, which resumes through
        // onCheckOutSuccess; if the view never calls back, nothing is submitted.
        if (dateFormatter.isTodayInRange(startDate, endDate) && empolyee.lastStatus == 1) {
            valid = false
            val message = empolyee.fullName + " " + getString(R.string.vacation_sick_validation)
            showCheckOutObservable.onNext(Pair(message, empolyee))
        }
        if (valid) {
            onSuccess()
        }
    }
}
