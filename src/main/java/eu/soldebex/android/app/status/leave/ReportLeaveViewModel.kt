/*
 * Runs the leave-reporting screen: it reports vacation, sickness or a sick child for a selection
 * of children and staff, and sends the report off in the background. Each report method stores the
 * selection, then chains validate, validateNoCheckInStatus, checkVacationsOverLapping and, for
 * vacation only, checkForMultiInstitute, before reaching reportLeave. The chain stops at three
 * points: a check-in prompt, an overlap prompt and a multi-institution prompt, each raised through
 * a subject or LiveData. The UI resumes through onCheckOutSuccess, onConfirmationOverlappConfirm
 * or onMultiInstitutionConfirmed, which read the stored fields. reportLeave updates local status,
 * writes a JSON file and enqueues StatusLeaveWorker, and start resets all of this state.
 */
package eu.soldebex.android.app.status.leave

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CheckVacationsOverLappingRequest
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.UserVacationModelResponse
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.workers.StatusLeaveWorker
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.ably.lib.util.Serialisation
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import java.util.Calendar

import kotlin.properties.Delegates

class ReportLeaveViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val reportLeave: SingleUseCase<String>,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    internal val dateFormatter: DateFormatter,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * UNKNOWN is the value start resets to, and reportLeave gives it an empty status type string.
     */
    enum class LeaveType { VACATION, SICK, HAS_CHILD_SICK, UNKNOWN }

    /**
     * These are PublishSubjects, so nothing is replayed: a subscriber that attaches after start
     * misses the dates it pushed.
     */
    val startDateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    val endDateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    /**
     * Emitted by validateNoCheckInStatus with the message and the checked-in children and staff
     * that blocked the report. onCheckOutSuccess continues the chain afterwards.
     */
    val showCheckOutObservable = PublishSubject.create<Triple<String, List<ClassChild>, List<ClassStaff>>>()
    /**
     * Carries the comma separated names built by containsData. onConfirmationOverlappConfirm
     * continues the chain and onConfirmationOverlappDismiss stops it.
     */
    val showOverlappingConfirm = PublishSubject.create<String>()
    /**
     * Emits an empty string once per reportLeave, after the local status update and before the
     * worker runs, so it marks a queued report rather than a server reply.
     */
    val reportLeaveSuccessObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Only ever posted true, by checkForMultiInstitute. The answer comes back through
     * onMultiInstitutionConfirmed.
     */
    val multiInstituteConfirmation: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Selection from the latest report call, kept so that the resume callbacks can report the same
     * people.
     */
    internal var children: List<ClassChild> = emptyList()
    private var staff: List<ClassStaff> = emptyList()

    // Every newly selected date is pushed to the matching observable for display
    private var startDate: Long by Delegates.observable(-1L) { _, _, newValue ->
        startDateObservable.onNext(DateTimeDisplay(newValue, dateFormatter.formatDate(newValue)))
    }
    /**
     * The initial -1 is not emitted, because the observer only runs on assignment. validate treats
     * any negative date as missing.
     */
    private var endDate: Long by Delegates.observable(-1L) { _, _, newValue ->
        endDateObservable.onNext(DateTimeDisplay(newValue, dateFormatter.formatDate(newValue)))
    }
    internal var leaveType = LeaveType.UNKNOWN
    private var notes = ""
    /**
     * Replaced with a new list by each reportLeave, so it holds only the latest report's entries.
     */
    var childWithStatus : ArrayList<Triple<String, Status, Boolean>> = ArrayList()
    /**
     * Filled asynchronously by start. Until the user arrives, it and user keep their empty
     * defaults.
     */
    var assignedInstitutions = ""
    var user: User = User()

    fun onStartDateSelected(date: Long) {
        startDate = date
    }

    fun onEndDateSelected(date: Long) {
        endDate = date
    }

    /**
     * month uses Calendar numbering, where 0 is the first month.
     */
    fun setStartDate(year: Int, month: Int, dayOfMonth: Int) {
        onStartDateSelected(dateInMillis(year, month, dayOfMonth))
    }

    fun setEndDate(year: Int, month: Int, dayOfMonth: Int) {
        onEndDateSelected(dateInMillis(year, month, dayOfMonth))
    }

    /**
     * Only year, month and day are set, so the result keeps the current hour, minute, second and
     * millisecond.
     */
    private fun dateInMillis(year: Int, month: Int, dayOfMonth: Int): Long =
        Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis

    override fun start(args: Map<String, Any>) {
        // The subscription completes later, so checkForMultiInstitute reads the default empty User
        // if it runs before this callback.
        getLoggedInUser().subscribeBy(onError = { notifyError(it.getErrorMessage(), 0) }) { loggedInUser ->
            user = loggedInUser
            assignedInstitutions = loggedInUser.institutions.filter { it.isActive }.map { it.name }.toCommaSeparated()
        }
        // Assigning both dates pushes the current time to the date observables.
        onStartDateSelected(now())
        onEndDateSelected(now())
        leaveType = LeaveType.UNKNOWN
        children = emptyList()
        staff = emptyList()
        notes = ""
    }

    fun reportVacation(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        note: String
    ) {
        // The dates passed in are validated, but they are not stored. The resume callbacks and
        // checkForMultiInstitute use the startDate and endDate fields set by the date selection
        // methods.
        val valueType = LeaveType.VACATION
        leaveType = valueType
        this.children = children
        this.staff = staff
        this.notes = note
        validate(children, staff, startDate, endDate, valueType) {
            validateNoCheckInStatus(children, staff, startDate, endDate) {
                checkVacationsOverLapping(children, staff, startDate, endDate, LeaveType.VACATION) {
                    // Vacation alone goes through the multi-institution check, which reads the
                    // stored fields rather than these parameters.
                    checkForMultiInstitute()
                }
            }
        }
    }

    internal fun checkForMultiInstitute(){
        // This applies only to a self-report: no children, and exactly one staff member whose id
        // matches the logged-in user. For example, if that user has two active institutions, a
        // confirmation is posted and the report waits. With one active institution, the report is
        // sent with forAllInstitute left null.
        if (children.isEmpty() && staff.size  == 1 && staff.firstOrNull()?.id == user.id) {
            val myInstitutions = user.institutions.filter { it.isActive }
            if (myInstitutions.size > 1) {
                multiInstituteConfirmation.postValue(true)
                return
            }
        }
        reportLeave(children, staff, startDate, endDate, leaveType, notes)
    }

    fun reportSick(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        notes: String
    ) {
        val valueType = LeaveType.SICK
        leaveType = valueType
        this.children = children
        this.staff = staff
        this.notes = notes
        validate(children, staff, startDate, endDate, valueType) {
            validateNoCheckInStatus(children, staff, startDate, endDate) {
                checkVacationsOverLapping(children, staff, startDate, endDate, LeaveType.SICK) {
                    reportLeave(children, staff, startDate, endDate, LeaveType.SICK, notes)
                }
            }
        }
    }

    /**
     * Only staff can report a sick child, so the stored children are cleared and the empty list
     * passes through every check.
     */
    fun reportHasChildSick(
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        notes: String
    ) {
        val valueType = LeaveType.HAS_CHILD_SICK
        leaveType = valueType
        children = emptyList()
        this.staff = staff
        this.notes = notes
        validate(children, staff, startDate, endDate, valueType) {
            validateNoCheckInStatus(children, staff, startDate, endDate) {
                checkVacationsOverLapping(children, staff, startDate, endDate, LeaveType.HAS_CHILD_SICK) {
                    reportLeave(children, staff, startDate, endDate, LeaveType.HAS_CHILD_SICK, notes)
                }
            }
        }
    }

    internal fun checkVacationsOverLapping(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        leaveType: LeaveType,
        onSuccess: () -> Unit
    ) {
        // The loading indicator is turned on here, and in this class it is turned off only on
        // error or on dismiss of the overlap prompt.
        setLoadingVisible(true)
        var isValid = true
        val request = buildCheckOverLappingRequest(children, staff, startDate, endDate)
        subscribeSingle(
            checkVacationsLapping.getSingle(Params("check_over_lapping_request" to request)),
            onSuccess = {
                val vacationsLapping= it.containsData()
                if (vacationsLapping.isNotBlank()) {
                    isValid = false
                    showOverlappingConfirm.onNext(vacationsLapping)
                }
                if (isValid) {
                    onSuccess()
                }
            },
            onError = {
                setLoadingVisible(false)
                logError(this, "Error reporting leave $leaveType", it)
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    // Comma separated names of everyone with an overlapping leave, each id listed once
    private fun VacationsOverlappingModel.containsData(): String {
        // Children are added first, then employees, and an entry is skipped if its id is already
        // listed. For example, a child and an employee that both have id 7 produce one name, the
        // child's.
        val listOfUniqueEntries = mutableListOf<UserVacationModelResponse>()
        for (entry in this.children) {
            if (listOfUniqueEntries.filter { it.id == entry.id }.isEmpty())
                listOfUniqueEntries.add(entry)
        }

        for (entry in this.employees) {
            if (listOfUniqueEntries.filter { it.id == entry.id }.isEmpty())
                listOfUniqueEntries.add(entry)
        }
        return listOfUniqueEntries
            .map { it.fullName }.toCommaSeparated()
    }

    /**
     * After a check-out, vacation still has to pass the multi-institution check, and the other
     * types are reported directly from the stored fields.
     */
    fun onCheckOutSuccess() {
        if (leaveType == LeaveType.VACATION){
            checkForMultiInstitute()
        } else {
            reportLeave(children, staff, startDate, endDate, leaveType, notes)
        }
    }

    /**
     * The user's answer is passed on as forAllInstitute, so false is sent explicitly, while the
     * other paths leave it null.
     */
    fun onMultiInstitutionConfirmed(isConfirmed: Boolean) {
        reportLeave(children, staff, startDate, endDate, leaveType, notes, isConfirmed)
    }

    private fun reportLeave(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        type: LeaveType,
        notes: String,
        forAllInstitute: Boolean? = null
    ) {
        // The match is made on enum names, and the else branch is reached only for UNKNOWN.
        val statusType = when (type.name) {
            LeaveType.VACATION.name -> { "child_vacation" }
            LeaveType.SICK.name -> { "child_sick" }
            LeaveType.HAS_CHILD_SICK.name -> { "has_child_sick" }
            else -> {""}
        }
        childWithStatus = ArrayList()
        children.map {
            // childWithStatus starts empty on each report, so only this report's entries are
            // published and written. In each Triple, the third value is true for a child and
            // false for staff.
            childWithStatus.add(
                Triple(it.id,
                    Status.Builder()
                        .name(type.name)
                        .type(statusType)
                        .time("")
                        .startDate(startDate).build(),
                    true)
            )
        }
        // Staff entries use the same status as children but carry false as the third value.
        staff.map {
            childWithStatus.add(
                Triple(it.id,
                    Status.Builder()
                        .name(type.name)
                        .type(statusType)
                        .time("")
                        .startDate(startDate).build(),
                    false)
            )
        }
        // The status is published locally before the background work runs, so listeners see the
        // change right away.
        statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
        reportLeaveSuccessObservable.onNext("")
        val singleRequest = buildRequest(children, staff, startDate, endDate, type, notes, forAllInstitute)
        // The request is turned into a JSON string with Gson, because WorkManager Data holds
        // primitive values. The worker reads it under the key paramsObj.
        val singlePrimitiveJsonObject = Serialisation.gson.toJson(singleRequest, object: TypeToken<ReportLeaveRequest>(){}.type)
        val primitiveJsonObject = Serialisation.gson.toJson(childWithStatus, object: TypeToken<List<Triple<String, Status, Boolean>?>?>(){}.type)
        // The status list is also saved to a local JSON file, serialized with a TypeToken so the
        // Triple and Status contents keep their declared types.
        fileHelper.writeToLocalJsonFile("child_status_report.json", primitiveJsonObject)
        val statusRequest = OneTimeWorkRequestBuilder<StatusLeaveWorker>()
        val inputData = Data.Builder()
            .put("paramsObj", singlePrimitiveJsonObject)
            .build()
        statusRequest.setInputData(inputData)
        // A single one-time request is enqueued, with no constraints set on the builder.
        WorkManager.getInstance().beginWith(statusRequest.build()).enqueue()
    }

    /**
     * This continues the same way as onCheckOutSuccess. The overlap check has already passed once
     * the user confirms.
     */
    fun onConfirmationOverlappConfirm() {
        if (leaveType == LeaveType.VACATION){
            checkForMultiInstitute()
        } else {
            reportLeave(children, staff, startDate, endDate, leaveType, notes)
        }
    }

    /**
     * Dismissing only hides the loading indicator. The stored selection stays until the next
     * report call or start.
     */
    fun onConfirmationOverlappDismiss() {
        setLoadingVisible(false)
    }

    private fun buildCheckOverLappingRequest(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long
    ) : CheckVacationsOverLappingRequest {
        // The overlap request sends ids as comma separated strings, while buildRequest sends them
        // as lists.
        return CheckVacationsOverLappingRequest.Builder()
            .children(children.map { it.id }.toCommaSeparated())
            .staff(staff.map { it.id }.toCommaSeparated())
            .startDate(startDate)
            .endDate(endDate)
            .build()
    }

    private fun buildRequest(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        type: LeaveType,
        notes: String,
        forAllInstitute: Boolean? = null
    ): ReportLeaveRequest {
        return ReportLeaveRequest.Builder()
            .children(children.map { it.id })
            .staff(staff.map { it.id })
            .startDate(startDate)
            .endDate(endDate)
            .type(type.mapType())
            .note(notes)
            .forAllInstitutes(forAllInstitute)
            .build()
    }

    /**
     * Each local leave type maps to the request type with the same name.
     */
    private fun LeaveType.mapType(): ReportLeaveRequest.Type {
        return when (this) {
            LeaveType.VACATION -> ReportLeaveRequest.Type.VACATION
            LeaveType.SICK -> ReportLeaveRequest.Type.SICK
            LeaveType.HAS_CHILD_SICK -> ReportLeaveRequest.Type.HAS_CHILD_SICK
            LeaveType.UNKNOWN -> ReportLeaveRequest.Type.UNKNOWN
        }
    }

    /**
     * Both date errors are collected and reported together through notifyValidationErrors. For
     * example, a start of 500 and an end of 200 give one end_date error saying that the end comes
     * before the start, and onSuccess is not called.
     */
    private fun validate(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        type: LeaveType,
        onSuccess: () -> Unit
    ) {
        var isValid = true
        val errors = mutableListOf<ValidationError>()

        if (startDate < 0) {
            isValid = false
            errors.add(ValidationError(INPUT_START_DATE, getString(R.string.required_message)))
        }

        if (endDate < 0) {
            isValid = false
            errors.add(ValidationError(INPUT_END_DATE, getString(R.string.required_message)))
        } else if (endDate < startDate) {
            isValid = false
            errors.add(ValidationError(INPUT_END_DATE, getString(R.string.start_end_date_validation)))
        }

        if (isValid) {
            onSuccess()
        } else {
            notifyValidationErrors(errors)
        }
    }

    private fun validateNoCheckInStatus(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        startDate: Long,
        endDate: Long,
        onSuccess: () -> Unit
    ) {
        var isValid = true
        // Check-in status matters only when today lies within the leave range. For future or past
        // ranges, onSuccess runs directly.
        if (dateFormatter.isTodayInRange(startDate, endDate)) {
            var checkedInChildren = children.filter { it.currentStatus.type == "check_in" }
            var checkedInStaff = staff.filter { it.currentStatus.type == "check_in" }
            isValid = checkedInChildren.isEmpty() && checkedInStaff.isEmpty()

            if (!isValid) {
                // The names of the checked-in children come first, then the staff, followed by the
                // shared validation text.
                val message =
                    (checkedInChildren.map { it.fullName } + checkedInStaff.map { it.fullName })
                        .toCommaSeparated() + " " +
                        getString(R.string.vacation_sick_validation)
                showCheckOutObservable.onNext(Triple(message, checkedInChildren, checkedInStaff))
            }
        }
        if (isValid) {
            onSuccess()
        }
    }

    /**
     * Holds the same dependencies as the view model, so that ViewModelProvider can create it with
     * constructor arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val reportLeave: SingleUseCase<String>,
        private val checkVacationsOverLapping: SingleUseCase<VacationsOverlappingModel>,
        private val dateFormatter: DateFormatter,
        private val statusUpdatedPublisher: IStatusUpdatedPublisher,
        private val fileHelper: IFileHelper
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ReportLeaveViewModel::class.java)) {
                return ReportLeaveViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    reportLeave,
                    checkVacationsOverLapping,
                    dateFormatter,
                    statusUpdatedPublisher,
                    fileHelper
                ) as T
            }
            // Any class other than ReportLeaveViewModel is rejected, since this factory builds
            // only that type.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    /**
     * Field keys that let the UI match each ValidationError to its input.
     */
    companion object {
        const val INPUT_START_DATE = "start_date"
        const val INPUT_END_DATE = "end_date"
        const val INPUT_CHILDREN_STAFF = "children_staff"
    }
}
