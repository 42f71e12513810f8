/*
 * Backs a class overview screen. It loads a class's details and settings, turns children and staff
 * into sortable, selectable grid items, and posts every change to the view through MutableLiveData
 * fields. start subscribes to app-wide events, which either reload the class by classId, patch the
 * shown lists in place, or roll back local status changes from a saved JSON file, so classId must
 * be set before those events arrive. Selection is kept in step in two places: the isSelected flag
 * on each item and the selectedChildren and selectedStaff lists. Every selection change runs
 * shouldDisplayOptions, and the action handlers read that selection, apply the staff rules based
 * on userId and canReportStatusToOtherStaff, and post a payload for the view.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.classes.IClassesObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.employee.statemanager.IAddStaffStateObservable
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassSettings
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import eu.soldebex.android.app.classes.details.entities.StaffGridItemView
import eu.soldebex.android.app.classes.details.selection.SelectionModel
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.OverviewDetails
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.Locale

import kotlin.comparisons.compareBy
import kotlin.properties.Delegates

import org.json.JSONArray

/**
 * Every use case, observable and mapper arrives ready-built; the Factory below passes them in the
 * same order as this constructor lists them.
 */
class ClassOverviewViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClassDetails: SingleUseCase<ClassDetails>,
    private val loadClassSettings: SingleUseCase<ClassModel>,
    private val loadClassStatusDetails: SingleUseCase<ClassDetails>,
    private val loadStatusOptions: SingleUseCase<List<StatusReport>>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val editChildViewObservable: IEditChildObservable,
    private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
    private val childStateObservable: IChildStateObservable,
    private val childRecipientModelMapper: ModelMapper<ClassChild, RecipientView>,
    private val staffRecipientModelMapper: ModelMapper<ClassStaff, RecipientView>,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val classOverViewModelMapper: ModelMapper<ClassDetails, OverviewDetails>,
    childGridViewMapper: UniModelMapper<ClassChild, ChildGridView>,
    staffGridViewMapper: UniModelMapper<ClassStaff, StaffGridItemView>,
    private val staffStateObservable: IAddStaffStateObservable,
    private val dateFormatter: DateFormatter,
    private val classObservable: IClassesObservable,
    private val fileHelper: IFileHelper,
    private val newsFeedObservable: INewsFeedObservable,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>

) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // The grid mappers come in as plain constructor parameters and are stored here;
    // onClassDetailsLoaded and loadClassStatus map domain children and staff through them.
    private val childGridViewMapper: UniModelMapper<ClassChild, ChildGridView> = childGridViewMapper
    private val staffGridViewMapper: UniModelMapper<ClassStaff, StaffGridItemView> = staffGridViewMapper

    // Assigning a non-null value runs onClassDetailsLoaded, which rebuilds every list, clears
    // selection and re-checks permissions; assigning null only clears the field. loadClassDetails
    // sets it before loadClassSettings starts, so classSettings still holds its earlier value, or
    // null, while that rebuild runs.
    private var classDetails: ClassDetails? = null
        set(value) {
            field = value

            if (value != null) {
                onClassDetailsLoaded(value)
            }
        }
    // Only its statuses are read, as the class_statuses parameter of the status-options request,
    // and null is passed on as is until the first settings load returns.
    private var classSettings: ClassSettings? = null

    // Each assignment, even of the same value, posts to canViewEmployeeProfileLiveData.
    // shouldDisplayOptions combines it with canViewOwnProfile to decide whether a profile may be
    // opened from the options.
    var canViewEmployeeProfile: Boolean by Delegates.observable(false) { _, _, newValue ->
        canViewEmployeeProfileLiveData.postValue(newValue)
    }

    // Receives the message text of observation, assessment, two-year assessment and news-feed post
    // events subscribed in start.
    val successMessageLiveData = MutableLiveData<String>()

    val classDetailsLiveData = MutableLiveData<OverviewDetails>()

    val currentChildrenLiveData = MutableLiveData<List<ChildGridView>>()

    val futureChildrenLiveData = MutableLiveData<List<ChildGridView>>()

    val totalFutureChildrenLiveData = MutableLiveData<Int>()

    val totalCurrentChildrenLiveData = MutableLiveData<Int>()

    // Gets a grid item built from a default ClassChild when add_child_to_class is granted; see
    // checkChildAddPermissions.
    val setAddChildViewLiveData = MutableLiveData<ChildGridView>()

    // Posted by onChildClick with the toggled item, so the view can refresh that one cell without
    // the whole list.
    val childChangedLiveData = MutableLiveData<ChildGridView>()

    val staffLiveData = MutableLiveData<List<StaffGridItemView>>()

    val totalStaffLiveData = MutableLiveData<Int>()

    val setAddStaffViewLiveData = MutableLiveData<StaffGridItemView>()

    val staffChangedLiveData = MutableLiveData<StaffGridItemView>()

    val canViewEmployeeProfileLiveData = MutableLiveData<Boolean>()

    val canSendMessageLiveData = MutableLiveData<Boolean>()

    val canEmployeeViewClassDetailsLiveData = MutableLiveData<Boolean>()

    // Carries the selection at response time together with the status options loaded for it.
    val showOptionsLiveData = MutableLiveData<ShowOptionsInput>()

    // Posted with false when the selection becomes empty, and with true when a dashboard status
    // update or its rollback starts.
    val hideOptionsLiveData = MutableLiveData<Boolean>()

    val openChildProfileLiveData = MutableLiveData<String>()

    val openStaffProfileLiveData = MutableLiveData<String>()

    // Posted with true when statuses changed remotely, or when a child or staff member was added
    // or removed.
    val notifyStatusTabsUpdatedLiveData = MutableLiveData<Boolean>()

    // Holds the status name from mapKey, then the selected children and staff.
    val showReportScreenLiveData = MutableLiveData<Triple<String, List<ClassChild>, List<ClassStaff>>>()

    val showSwitchClassesScreenLiveData = MutableLiveData<Pair<List<ClassChild>, List<ClassStaff>>>()

    val showPostNewsFeedDialogLiveData = MutableLiveData<List<RecipientView>>()

    val showSendMessageDialogLiveData = MutableLiveData<List<RecipientView>>()

    // Holds the overlapping users' names, then the comma-separated vacation IDs of children and of
    // staff, in the form cancelVacation takes back.
    val vacationOverlappingLiveData = MutableLiveData<Triple<String, String, String>>()

    // Posted with the current selection once no vacation overlaps, or after the overlapping
    // vacations are cancelled.
    val checkInLiveData = MutableLiveData<Pair<List<ClassChild>, List<ClassStaff>>>()

    val navigateToConversation = MutableLiveData<Int>()

    // The first value says whether the report may go ahead; the triple holds the message to show
    // and the selected children and staff. See onReportStatusClicked.
    val statusesAlertLiveData = MutableLiveData<Pair<Boolean, Triple<String, List<ClassChild>, List<ClassStaff>>>>()

    // Same shape as statusesAlertLiveData, filled by onCommentsClicked.
    val commentsAlertLiveData = MutableLiveData<Pair<Boolean, Triple<String, List<ClassChild>, List<ClassStaff>>>>()

    val openCommentsLiveData = MutableLiveData<Pair<List<ClassChild>, List<ClassStaff>>>()

    // The first value is the authorization flag from the survey check. The list holds the surveys
    // to show, which is empty when not authorized or when the check failed.
    val onSurveyDetailsFetched = MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>>()

    // Set on each class reload from the enable_adding_observations_for_contacts entry of the
    // settings map.
    var canAddObservation = false
    // Set from outside. Together with isTablet, it makes shouldDisplayOptions run the report check
    // at once when staff are selected.
    var statusesOptionsVisible = false
    // Recomputed on each status-options response. It is true only when the selection holds exactly
    // one staff member whose id equals userId.
    var canViewOwnProfile = false
    // Set from the record_attendance_for_other_staff permission. When false, the report and
    // comments checks and updateListSelection restrict staff to the logged-in user.
    var canReportStatusToOtherStaff = false
    // Filled by getCurrentUser and compared with staff ids in every permission check below.
    var userId = ""
    var isTablet = false
    // The sorted list shown in the grid, and every assignment posts it. Assign it through
    // publishUpdatedChildren so the chosen sort applies.
    var currentChildren: List<ChildGridView> by Delegates.observable(emptyList()) { _, _, newValue ->
        currentChildrenLiveData.postValue(newValue)
    }
    // Sorted staff shown in the grid; assign it through publishUpdatedStaff for the same reason.
    var staff: List<StaffGridItemView> by Delegates.observable(emptyList()) { _, _, newValue ->
        staffLiveData.postValue(newValue)
    }
    // Future children, set only through publishUpdatedFutureChildren and re-sorted on every sort
    // change.
    private var futureChildren: List<ChildGridView> by Delegates.observable(emptyList()) { _, _, newValue ->
        futureChildrenLiveData.postValue(newValue)
    }
    // An unsorted copy of the last full class load, with later additions and removals applied.
    // onAllCommentsClicked selects from it rather than from the shown list.
    var allChildren = mutableListOf<ChildGridView>()
    var allStaff = mutableListOf<StaffGridItemView>()
    // Overrides the base-class flag so that every assignment, here or in the base class, also
    // posts to canSendMessageLiveData.
    override var canSendMessage: Boolean by Delegates.observable(false) { _, _, newValue ->
        canSendMessageLiveData.postValue(newValue)
    }


    // Filled by getCurrentInstitute at the end of start.
    var institutionName = ""

    // These mirror the isSelected flags of the shown items. The select-all functions clear and
    // rebuild them; the click handlers add or remove one item.
    var selectedChildren = mutableListOf<ChildGridView>()
    var selectedStaff = mutableListOf<StaffGridItemView>()

    // start clears it rather than disposing it, so a repeated start drops the old subscriptions
    // and can still add new ones. After the dispose in onCleared, RxJava disposes anything added
    // at once.
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    // Every reload handler in start reads this field when its event fires, not when it subscribes;
    // set it through updateClassId before events can arrive.
    var classId = ""

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    // Each subscription is held in compositeDisposable, so it stays active until the next start or
    // onCleared. The args map is not read.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        // Development and news-feed creation events only forward their message text to
        // successMessageLiveData.
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnObservationCreated {
            successMessageLiveData.postValue(it)
        })
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnAssessmentCreated {
            successMessageLiveData.postValue(it)
        })
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
            successMessageLiveData.postValue(it)
        })
        compositeDisposable.add(newsFeedObservable.subscribePostCreated {
            successMessageLiveData.postValue(it)
        })
        // Class, child, employee and staff edit events reload the whole class, using classId as it
        // is when the event fires.
        compositeDisposable.add(classObservable.subscribeOnClassEditted {
            loadClassDetails(classId)
        })
        compositeDisposable.add(editChildViewObservable.subscribeChildProfileEditedState {
            loadClassDetails(classId)
        })
        compositeDisposable.add(editChildViewObservable.subscribeAddChildSuccess {
            loadClassDetails(classId)
        })
        compositeDisposable.add(editChildViewObservable.subscribeAddChildWithModelSuccess {
            loadClassDetails(classId)
        })
        compositeDisposable.add(editEmployeeViewObservable.subscribeEditEmployeeSuccessSuccess {
            loadClassDetails(classId)
        })
        compositeDisposable.add(
            childStateObservable.subscribeChildState {
                loadClassDetails(classId)
            })
        compositeDisposable.add(
            childStateObservable.subscribeChildChanged {
                loadClassDetails(classId)
            })
        // True reloads the class and tells the status tabs to refresh. False rolls back the local
        // changes listed in the saved status file through onDashboardUpdateFail.
        compositeDisposable.add(statusUpdatedObservable.subscribeStatusUpdatedRemotely { remotely ->
            if (remotely) {
                notifyStatusTabsUpdatedLiveData.postValue(remotely)
                loadClassDetails(classId)
            } else {
                onDashboardUpdateFail()
            }
        })
        // A local status update first runs the survey check for checked-in ids, then deselects
        // everything and resets the selection sheet.
        compositeDisposable.add(
            statusUpdatedObservable.subscribeStatusUpdatedLocally {
                onDashboardUpdated(it)
                resetSelection()
            }
        )
        // Rebuilds the shown list without the removed child and drops that child from allChildren.
        // onSelectAllChildren runs first, so selection is cleared and the old list is posted; then
        // the new list is sorted and posted. An unknown id leaves the list unchanged but still
        // clears selection and notifies the tabs.
        compositeDisposable.add(
            statusUpdatedObservable.subscribeOnChildRemoved {
                val child = currentChildren.find { child -> child.classChild.id == it }
                val updatedChildren = mutableListOf<ChildGridView>()
                updatedChildren.addAll(currentChildren)
                if (child != null) {
                    updatedChildren.remove(child)
                    allChildren.remove(child)
                }
                onSelectAllChildren(false)
                publishUpdatedChildren(updatedChildren)
                notifyStatusTabsUpdatedLiveData.postValue(true)
            }
        )
        // Same as child removal, for staff: the matching member leaves the shown list and
        // allStaff, selection is cleared, and the tabs are notified.
        compositeDisposable.add(
            statusUpdatedObservable.subscribeOnStaffRemoved {
                val staffMember = staff.find { staffItem -> staffItem.classStaff.id == it }
                val updatedStaff = mutableListOf<StaffGridItemView>()
                updatedStaff.addAll(staff)
                if (staffMember != null) {
                    updatedStaff.remove(staffMember)
                    allStaff.remove(staffMember)
                }
                onSelectAllStaff(false)
                publishUpdatedStaff(updatedStaff)
                notifyStatusTabsUpdatedLiveData.postValue(true)
            }
        )
        // Wraps the new child as a grid item, appends it to both lists and re-sorts. A repeated
        // event for the same child adds it again, since nothing here checks for an existing id.
        compositeDisposable.add(
            statusUpdatedObservable.subscribeOnChildAdded {
                val child = ChildGridView(it, 0)
                val updatedChildren = mutableListOf<ChildGridView>()
                updatedChildren.addAll(currentChildren)
                updatedChildren.add(child)
                allChildren.add(child)
                onSelectAllChildren(false)
                publishUpdatedChildren(updatedChildren)
                notifyStatusTabsUpdatedLiveData.postValue(true)
            }
        )
        // Same as child addition, for staff, appending to both staff and allStaff.
        compositeDisposable.add(
            statusUpdatedObservable.subscribeOnStaffAdded {
                val staffMember = StaffGridItemView(it, 0)
                val updatedStaff = mutableListOf<StaffGridItemView>()
                updatedStaff.addAll(staff)
                updatedStaff.add(staffMember)
                allStaff.add(staffMember)
                onSelectAllStaff(false)
                publishUpdatedStaff(updatedStaff)
                notifyStatusTabsUpdatedLiveData.postValue(true)
            }
        )
        compositeDisposable.add(
            staffStateObservable.subscribeAddStaffState {
                loadClassDetails(classId)
            })
        // Posts the edit_class result and fills institutionName; neither depends on the class
        // being loaded.
        checkIfCanViewClassSettings()
        getCurrentInstitute {
            institutionName = it.name
        }

    }

    // Undoes the local status changes listed in the saved status file. The file must hold a JSON
    // array of objects: an id in first, a status object in second (type, name, total,
    // sleepCheckCount, time), and a flag in third that picks children when true and staff when
    // false. A missing or blank file ends the method before anything is posted.
    private fun onDashboardUpdateFail() {
        val jsonStr = fileHelper.readFromLocalJsonFile(
            STATUS_REPORT_FILE_NAME,
            true
        )

        if (jsonStr.isNullOrBlank()) {
            return
        }

        val pairs = mutableListOf<Triple<String, Status, Boolean>>()

        // JSONArray throws JSONException on text that is not an array. The as casts below throw
        // ClassCastException when a field has another type, so total and sleepCheckCount must be
        // JSON integers and third must be a boolean.
        val listStatuses = JSONArray(jsonStr)

        for (index in 0 until listStatuses.length()) {
            val child = listStatuses.getJSONObject(index)
            val stateJson = child.getJSONObject("second")

            val status = Status.Builder()
                .type(stateJson["type"] as String)
                .name(stateJson["name"] as String)
                .total(stateJson["total"] as Int)
                .sleepCheckCount(stateJson["sleepCheckCount"] as Int)
                .time(stateJson["time"] as String)
                .build()
            val triple = Triple(
                child["first"] as String,
                status,
                child["third"] as Boolean
            )
            pairs.add(triple)
        }


        // Posted once before any list is touched, even when the array is empty.
        hideOptionsLiveData.postValue(true)

        for (pair in pairs) {

            // For each entry, the whole shown list is walked: every item loses its selection flag,
            // and only the item with the matching id is rolled back. The list is re-published once
            // per entry.
            if (pair.third) {
                for (child in currentChildren) {
                    child.classChild.isSelected = false

                    if (pair.first == child.classChild.id) {

                        // Update Old statuses without the current status
                        val tempStatuses = mutableListOf<Status>()
                        // Only statuses of the rolled-back type are dropped, so the other types
                        // stay as they were.
                        for (status in child.classChild.statuses) {
                            if (status.type != pair.second.type) {
                                tempStatuses.add(status)
                            }
                        }
                        child.classChild.statuses = tempStatuses


                        // Update the current status
                        if (child.classChild.currentStatus.type == pair.second.type) {
                            // Replaced with a Status built with no fields set.
                            val currentStatus = Status.Builder().build()
                            child.classChild.currentStatus = currentStatus
                        }

                        // Update the check in/out log
                        if (pair.second.type == "check_in") {
                            // Undoing a check-in removes the last log entry and clears
                            // checkInToday. The cast needs the list to be an ArrayList, and
                            // removeAt needs at least one entry.
                            val checkInOutLogs = child.classChild.checkInOutLogs as ArrayList<String>
                            checkInOutLogs.removeAt(checkInOutLogs.lastIndex)
                            child.classChild.checkInOutLogs = checkInOutLogs
                            child.classChild.checkInToday = false
                        }

                        if (pair.second.type == "check_out") {
                            // Undoing a check-out cuts the last entry at its last dash, so X-Y
                            // becomes X, and sets the current status back to check_in. The entry
                            // must contain a dash, since lastIndexOf gives -1 otherwise and
                            // substring then throws.
                            val checkInOutLogs = child.classChild.checkInOutLogs as ArrayList<String>
                            val lastCheckInOut = checkInOutLogs.lastOrNull() ?: ""
                            val update = lastCheckInOut.substring(0, lastCheckInOut.lastIndexOf("-"))
                            checkInOutLogs[checkInOutLogs.lastIndex] = update
                            child.classChild.checkInOutLogs = checkInOutLogs

                            val checkedInStatus = Status.Builder()
                                .type("check_in")
                                .build()
                            child.classChild.currentStatus = checkedInStatus
                        }

                    }
                }
                publishUpdatedChildren(currentChildren)
            } else {
                // The same rollback for staff, clearing checkedInToday instead of checkInToday.
                for (employee in staff) {
                    employee.classStaff.isSelected = false
                    if (pair.first == employee.classStaff.id) {

                        // Update Old statuses without the current status
                        val tempStatuses = mutableListOf<Status>()
                        for (status in employee.classStaff.statuses) {
                            if (status.type != pair.second.type) {
                                tempStatuses.add(status)
                            }
                        }
                        employee.classStaff.statuses = tempStatuses


                        // Update the current status
                        if (employee.classStaff.currentStatus.type == pair.second.type) {
                            val currentStatus = Status.Builder().build()
                            employee.classStaff.currentStatus = currentStatus
                        }

                        // Update the check in/out log
                        if (pair.second.type == "check_in") {
                            val checkInOutLogs = employee.classStaff.checkInOutLogs as ArrayList<String>
                            checkInOutLogs.removeAt(checkInOutLogs.lastIndex)
                            employee.classStaff.checkInOutLogs = checkInOutLogs
                            employee.classStaff.checkedInToday = false
                        }

                        if (pair.second.type == "check_out") {
                            val checkInOutLogs = employee.classStaff.checkInOutLogs as ArrayList<String>
                            val lastCheckInOut = checkInOutLogs.lastOrNull() ?: ""
                            val update = lastCheckInOut.substring(0, lastCheckInOut.lastIndexOf("-"))
                            checkInOutLogs[checkInOutLogs.lastIndex] = update
                            employee.classStaff.checkInOutLogs = checkInOutLogs

                            val checkedInStatus = Status.Builder()
                                .type("check_in")
                                .build()
                            employee.classStaff.currentStatus = checkedInStatus
                        }

                    }
                }
                publishUpdatedStaff(staff)
            }
        }

    }

    // The triples have the same shape as in the rollback file: id, status, children flag. When the
    // surveys app is enabled, ids with a check_in status go to the survey check. Example: triples
    // (c1, check_in) and (s2, sleep) send only c1; a list with no check_in sends no request.
    private fun onDashboardUpdated(statuses: ArrayList<Triple<String, Status, Boolean>>) {
        hideOptionsLiveData.postValue(true)
        isSettingsGranted("enabled_apps", listOf("surveys")) {
            if (it["surveys"] ?: false) {
                val idsList = statuses.filter { status -> status.second.type == REPORT_CHECK_IN }.map { f -> f.first }
                if (idsList.isNullOrEmpty()) {
                    return@isSettingsGranted
                }
                val params = CheckSurveyWithCheckInParams(idsList)
                setLoadingVisible(true)

                subscribeSingle(preCheckinSurveyUseCase.getSingle(params), {
                    setLoadingVisible(false)

                    val filterSurveys = it.surveys
                    // The posted flag says whether the check-in is authorized; nothing is posted
                    // once an authorized check-in has no open survey left.
                    val surveys = if (it.isAuthorized) filterSurveys else listOf()
                    if (!it.isAuthorized || surveys.isNotEmpty()) onSurveyDetailsFetched.postValue(
                        Pair(it.isAuthorized, surveys)
                    )
                }, {
                    // A failed check is posted as unauthorized with no surveys, so the view still
                    // gets an answer.
                    setLoadingVisible(false)
                    onSurveyDetailsFetched.postValue(Pair(false, listOf()))
                })
            }
        }
    }

    // Asks for one child-development setting and two enabled apps in a single call.
    // loadClassDetails reads only the enable_adding_observations_for_contacts key of the returned
    // map.
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf(
                    "child_development_setting" to listOf("enable_adding_observations_for_contacts"),
                    "enabled_apps" to listOf("child_development", "activities")
                )
            )
        )

    }

    // Settings are fetched first and then the logged-in user, so canAddObservation and userId are
    // both set before the class details arrive. If the settings call fails, the loading indicator
    // is hidden and the error is shown.
    fun loadClassDetails(classId: String) {
        setLoadingVisible(true)
        checkIfSettingsEnabled().subscribeBy(onError = {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        }, onSuccess = { appSettings ->
            getCurrentUser {
                // A key missing from the map counts as false.
                canAddObservation = appSettings["enable_adding_observations_for_contacts"] ?: false
                subscribeSingle(
                    loadClassDetails.getSingle(Params("class_id" to classId)),
                    {
                        setLoadingVisible(false)
                        // This assignment runs onClassDetailsLoaded through the setter before the
                        // settings request below starts.
                        classDetails = it
                        loadClassSettings(classId)
                    },
                    {
                        setLoadingVisible(false)
                        notifyError(getErrorMessage(it), 0)
                    }
                )
            }
        })

    }

    // Keeps only the settings object of the loaded class model. A failure just hides the loading
    // indicator and leaves the previous classSettings in place.
    private fun loadClassSettings(classId: String) {
        setLoadingVisible(true)

        subscribeSingle(
            loadClassSettings
                .getSingle(Params("class_id" to classId)),
            {
                setLoadingVisible(false)
                classSettings = it.settings
            },
            {
                setLoadingVisible(false)
            }
        )
    }

    // Runs after each class load. export_sleep_report sets canExport, and add_child_to_class posts
    // the add-child item; a missing key counts as not granted, since only true passes.
    private fun checkChildAddPermissions() {
        isPermissionsGranted(listOf("add_child_to_class", "export_sleep_report")) {
            canExport = it["export_sleep_report"] == true
            if (it["add_child_to_class"] == true) {
                val child = ClassChild()
                setAddChildViewLiveData.postValue(ChildGridView(child, 1))
            }
        }
    }

    // create_staff posts an add-staff item built from a default ClassStaff. The other-staff
    // attendance permission sets canReportStatusToOtherStaff, with a missing key meaning false.
    private fun checkStaffPermissions() {
        isPermissionsGranted(
            listOf(
                "create_staff",
                "record_attendance_for_other_staff"
            )
        ) {
            if (it["create_staff"] == true) {
                val staffModel = ClassStaff()
                setAddStaffViewLiveData.postValue(StaffGridItemView(staffModel, 1))
            }

            canReportStatusToOtherStaff = it["record_attendance_for_other_staff"]
                ?: false
        }
    }

    // Clears both selections before loading, so no stale selection survives the list swap. The
    // result replaces the shown current, staff and future lists and their totals, but not
    // classDetails, allChildren or allStaff. Errors are only logged.
    fun loadClassStatus(classId: String, statusType: String) {
        onSelectAllChildren(false)
        onSelectAllStaff(false)
        setLoadingVisible(true)

        subscribeSingle(
            loadClassStatusDetails
                .getSingle(
                    Params(
                        "class_id" to classId,
                        "status_type" to statusType
                    )
                ),
            {
                // Each list is mapped and then sorted by the current sort through the publish
                // helpers.
                publishUpdatedChildren(it.currentChildren.mapFromWith(childGridViewMapper))
                publishUpdatedStaff(it.staff.mapFromWith(staffGridViewMapper))
                publishUpdatedFutureChildren(it.futureChildren.mapFromWith(childGridViewMapper))
                totalCurrentChildrenLiveData.postValue(it.totalCurrentChildren)
                totalStaffLiveData.postValue(it.totalStaff)
                totalFutureChildrenLiveData.postValue(it.totalFutureChildren)
                setLoadingVisible(false)
            },
            {
                logError(this, "Error loading class status details", it)
                setLoadingVisible(false)
            }
        )
    }

    // Toggles the item and keeps selectedChildren in step with the flag, then fetches options for
    // the new selection. The selection dropdown then goes back to its default, since a hand-picked
    // selection matches no preset.
    fun onChildClick(child: ChildGridView) {
        child.classChild.isSelected = !child.classChild.isSelected
        childChangedLiveData.postValue(child)

        if (child.classChild.isSelected) {
            selectedChildren.add(child)
        } else {
            selectedChildren.remove(child)
        }

        shouldDisplayOptions()
        resetSelectionSheet()
    }

    // Same as onChildClick, for a staff item and selectedStaff.
    fun onStaffClick(staff: StaffGridItemView) {
        staff.classStaff.isSelected = !staff.classStaff.isSelected

        staffChangedLiveData.postValue(staff)

        if (staff.classStaff.isSelected) {
            selectedStaff.add(staff)
        } else {
            selectedStaff.remove(staff)
        }

        shouldDisplayOptions()
        resetSelectionSheet()
    }

    // Clears the selection and sets every shown child with a non-blank id to isChecked, so
    // blank-id padding items are never selected. The filter builds a new list that holds the same
    // items, so their flags change inside currentChildren too; re-publishing then re-sorts and
    // posts it.
    fun onSelectAllChildren(isChecked: Boolean) {
        selectedChildren.clear()

        val updateCurrentChildren = currentChildren
        // Remove the padding
        updateCurrentChildren.filter { it.classChild.id.isNotBlank() }
            .forEach {
                it.classChild.isSelected = isChecked
                if (it.classChild.isSelected) {
                    selectedChildren.add(it)
                } else {
                    selectedChildren.remove(it)
                }
            }

        publishUpdatedChildren(updateCurrentChildren)
        shouldDisplayOptions()
    }

    // Like onSelectAllChildren, but only children whose current status type is check_in take
    // isChecked; all others are deselected. Example: with isChecked true, child A checked in and
    // child B checked out, only A ends up selected.
    fun onSelectAllCheckedInChildren(isChecked: Boolean) {
        selectedChildren.clear()
        val updateCurrentChildren = currentChildren

        // Remove the padding
        updateCurrentChildren.filter { it.classChild.id.isNotBlank() }
            .forEach {
                if (isChildCheckedIn(it.classChild)) {
                    it.classChild.isSelected = isChecked
                } else {
                    it.classChild.isSelected = false
                }
                if (it.classChild.isSelected) {
                    selectedChildren.add(it)
                } else {
                    selectedChildren.remove(it)
                }
            }
        publishUpdatedChildren(updateCurrentChildren)
        shouldDisplayOptions()
    }

    // Same as onSelectAllChildren, for staff.
    fun onSelectAllStaff(isChecked: Boolean) {
        selectedStaff.clear()
        val updateStaff = staff
        //Remove the padding
        updateStaff.filter { it.classStaff.id.isNotBlank() }
            .forEach {
                it.classStaff.isSelected = isChecked
                if (it.classStaff.isSelected) {
                    selectedStaff.add(it)
                } else {
                    selectedStaff.remove(it)
                }
            }

        publishUpdatedStaff(updateStaff)
        shouldDisplayOptions()
    }

    // Same as onSelectAllCheckedInChildren, for staff, using isStaffCheckedIn.
    fun onSelectAllCheckedInStaff(isChecked: Boolean) {
        selectedStaff.clear()
        val updateStaff = staff
        //Remove the padding
        updateStaff.filter { it.classStaff.id.isNotBlank() }
            .forEach {
                if (isStaffCheckedIn(it.classStaff)) {
                    it.classStaff.isSelected = isChecked
                } else {
                    it.classStaff.isSelected = false
                }
                if (it.classStaff.isSelected) {
                    selectedStaff.add(it)
                } else {
                    selectedStaff.remove(it)
                }
            }

        publishUpdatedStaff(updateStaff)
        shouldDisplayOptions()
    }


    // Each half publishes its own list and runs shouldDisplayOptions on its own.
    private fun onSelectAll(isChecked: Boolean) {
        onSelectAllChildren(isChecked)
        onSelectAllStaff(isChecked)
    }

    // Records the preset, clears all selection, then applies the preset. Example: CHECKED_IN_STAFF
    // clears children and staff, then selects only checked-in staff; NONE ends with everything
    // cleared. Each step runs shouldDisplayOptions, so several option requests may start, and each
    // response reads the selection as it is when that response arrives.
    fun handleSelection(selectionModel: SelectionModel) {
        selectedType = selectionModel
        onSelectAll(false)
        when (selectionModel.value) {
            SelectionModel.Type.ALL.value -> {
                onSelectAll(true)
            }
            SelectionModel.Type.ALL_CHECKED_IN.value -> {
                onSelectAllCheckedInChildren(true)
                onSelectAllCheckedInStaff(true)
            }
            SelectionModel.Type.CHILDREN.value -> {
                onSelectAllChildren(true)
            }
            SelectionModel.Type.CHECKED_IN_CHILDREN.value -> {
                onSelectAllCheckedInChildren(true)
            }
            SelectionModel.Type.STAFF.value -> {
                onSelectAllStaff(true)
            }
            SelectionModel.Type.CHECKED_IN_STAFF.value -> {
                onSelectAllCheckedInStaff(true)
            }
            SelectionModel.Type.NONE.value -> {
                onSelectAll(false)
            }
        }
    }

    // The presets offered by the selection dropdown; resetSelectionSheet clears their isChecked
    // flags.
    val selectionList = listOf(
        SelectionModel(getString(R.string.all), SelectionModel.Type.ALL.value),
        SelectionModel(
            getString(R.string.all_checkedin),
            SelectionModel.Type.ALL_CHECKED_IN.value
        ),
        SelectionModel(getString(R.string.children), SelectionModel.Type.CHILDREN.value),
        SelectionModel(getString(R.string.checked_in_children), SelectionModel.Type.CHECKED_IN_CHILDREN.value),
        SelectionModel(getString(R.string.staff), SelectionModel.Type.STAFF.value),
        SelectionModel(getString(R.string.checked_in_staff), SelectionModel.Type.CHECKED_IN_STAFF.value),
        SelectionModel(getString(R.string.none), SelectionModel.Type.NONE.value)
    )

    // A_Z is the only entry created checked, and getDefaultSorting takes the first checked entry.
    // So this list must be declared before the properties below that call it, and at least one
    // entry must start checked, or first throws NoSuchElementException.
    val sortingList = listOf(
        SelectionModel(getString(R.string.a_to_z), SelectionModel.Sort.A_Z.value, true),
        SelectionModel(getString(R.string.z_to_a), SelectionModel.Sort.Z_A.value),
        SelectionModel(getString(R.string.checked_in_first), SelectionModel.Sort.CHECKED_IN_FIRST.value),
        SelectionModel(getString(R.string.checked_out_first), SelectionModel.Sort.CHECKED_OUT_FIRST.value)
    )

    // The LiveData starts with its own default instance; the delegate then posts every later
    // assignment of selectedType.
    val selectedTypeLiveData = MutableLiveData<SelectionModel>(getDefaultSelectionType())
    private var selectedType: SelectionModel by Delegates.observable(getDefaultSelectionType()) { _, _, newValue ->
        selectedTypeLiveData.postValue(newValue)
    }

    // Starts as A_Z; handleSorting assigns new values, which the delegate posts.
    val selectedSortingLiveData = MutableLiveData<SelectionModel>(getDefaultSorting())
    private var selectedSorting: SelectionModel by Delegates.observable(getDefaultSorting()) { _, _, newValue ->
        selectedSortingLiveData.postValue(newValue)
    }

    val canExportLiveData = MutableLiveData<Boolean>()
    // Set from the export_sleep_report permission after each class load; every assignment posts to
    // canExportLiveData.
    private var canExport by Delegates.observable(false) { _, _, newValue ->
        canExportLiveData.postValue(newValue)
    }

    // Stores the chosen sort and re-publishes all three lists with it; selection flags stay as
    // they are.
    fun handleSorting(selectionModel: SelectionModel) {
        selectedSorting = selectionModel
        publishUpdatedChildren(currentChildren)
        publishUpdatedStaff(staff)
        publishUpdatedFutureChildren(futureChildren)
    }


    // A_Z orders by lowercased first name, then last name, in the default locale; Z_A reverses
    // both. The check-in orders first push blank-id entries to the end, since false sorts before
    // true. Then checked-in children come first (for CHECKED_OUT_FIRST, the others do), and first
    // name breaks ties. Example with CHECKED_IN_FIRST: padding, Ben checked in and Ann checked out
    // give Ben, Ann, padding. Any other value returns an unsorted copy.
    private fun sortChildren(children: List<ChildGridView>, sortItem: SelectionModel): MutableList<ChildGridView> {
        return when (sortItem.value) {
            SelectionModel.Sort.A_Z.value -> {
                children.sortedWith(
                    compareBy(
                        { it.classChild.firstName.lowercase(Locale.getDefault()) },
                        { it.classChild.lastName.lowercase(Locale.getDefault()) })
                ).toMutableList()
            }
            SelectionModel.Sort.Z_A.value -> {
                children.sortedWith(
                    compareByDescending<ChildGridView> { it.classChild.firstName.lowercase(Locale.getDefault()) }
                        .thenByDescending { it.classChild.lastName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            SelectionModel.Sort.CHECKED_IN_FIRST.value -> {
                children.sortedWith(
                    compareBy<ChildGridView> { it.classChild.id.isBlank() }
                        .thenByDescending { getCheckedInChildren(listOf(it.classChild)).size }
                        .thenBy { it.classChild.firstName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            SelectionModel.Sort.CHECKED_OUT_FIRST.value -> {
                children.sortedWith(
                    compareBy<ChildGridView> { it.classChild.id.isBlank() }
                        .thenByDescending { getCheckedInChildren(listOf(it.classChild)).isEmpty() }
                        .thenBy { it.classChild.firstName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            else -> children.toMutableList()
        }
    }

    // Same orders as sortChildren, with isStaffCheckedIn in place of the child check-in count.
    private fun sortStaff(staffList: List<StaffGridItemView>, sortItem: SelectionModel): MutableList<StaffGridItemView> {
        return when (sortItem.value) {
            SelectionModel.Sort.A_Z.value -> {
                staffList.sortedWith(
                    compareBy(
                        { it.classStaff.firstName.lowercase(Locale.getDefault()) },
                        { it.classStaff.lastName.lowercase(Locale.getDefault()) })
                ).toMutableList()
            }
            SelectionModel.Sort.Z_A.value -> {
                staffList.sortedWith(
                    compareByDescending<StaffGridItemView> { it.classStaff.firstName.lowercase(Locale.getDefault()) }
                        .thenByDescending { it.classStaff.lastName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            SelectionModel.Sort.CHECKED_IN_FIRST.value -> {
                staffList.sortedWith(
                    compareBy<StaffGridItemView> { it.classStaff.id.isBlank() }
                        .thenByDescending { isStaffCheckedIn(it.classStaff) }
                        .thenBy { it.classStaff.firstName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            SelectionModel.Sort.CHECKED_OUT_FIRST.value -> {
                staffList.sortedWith(
                    compareBy<StaffGridItemView> { it.classStaff.id.isBlank() }
                        .thenByDescending { !isStaffCheckedIn(it.classStaff) }
                        .thenBy { it.classStaff.firstName.lowercase(Locale.getDefault()) }
                ).toMutableList()
            }
            else -> staffList.toMutableList()
        }
    }

    // The shown lists are assigned only through these helpers so the current sort applies. The
    // sort always returns a new list, so the property never holds the caller's list.
    private fun publishUpdatedChildren(updateCurrentChildren: List<ChildGridView>) {
        currentChildren = sortChildren(updateCurrentChildren, selectedSorting)
    }

    private fun publishUpdatedStaff(updateStaff: List<StaffGridItemView>) {
        staff = sortStaff(updateStaff, selectedSorting)
    }

    private fun publishUpdatedFutureChildren(updateCurrentChildren: List<ChildGridView>) {
        futureChildren = sortChildren(updateCurrentChildren, selectedSorting)
    }

    // Opens the first selected child if there is one, otherwise the first selected staff member;
    // with no selection nothing is posted.
    fun openProfile() {
        val selectedChild = selectedChildren.firstOrNull()

        if (selectedChild != null) {
            openChildProfile(selectedChild.classChild)
        } else {
            val selectedStaff = selectedStaff.firstOrNull()

            if (selectedStaff != null) {
                openStaffProfile(selectedStaff.classStaff)
            }
        }
    }

    // The sort calls this with a one-item list, which gives size 1 when that child is checked in
    // and 0 otherwise.
    private fun getCheckedInChildren(children: List<ClassChild>): List<ClassChild> {
        return children.filter { it.currentStatus.type == REPORT_CHECK_IN }
    }

    private fun isChildCheckedIn(child: ClassChild): Boolean {
        return child.currentStatus.type == REPORT_CHECK_IN
    }

    private fun isStaffCheckedIn(staff: ClassStaff): Boolean {
        return staff.currentStatus.type == REPORT_CHECK_IN
    }

    // Unknown status keys map to the empty string.
    fun onStatusClick(status: StatusReport) {
        val statusName = mapKey(status.key)

        val children = selectedChildren.map { it.classChild }
        val staff = selectedStaff.map { it.classStaff }

        showReportScreenLiveData.postValue(Triple(statusName, children, staff))
    }

    // Only children become recipients. Selected staff are ignored, and with no child selected
    // nothing is posted.
    fun onPostClick() {
        if (selectedChildren.isNotEmpty()) {
            val participants = selectedChildren.map { it.classChild }

            val recipients = participants.mapFromWith(childRecipientModelMapper)

            showPostNewsFeedDialogLiveData.postValue(recipients)
        }
    }

    // Children's recipients come before staff's in the posted list.
    fun onMessageClick() {
        if (selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty()) {
            val childRecipients = selectedChildren.map { it.classChild }.mapFromWith(childRecipientModelMapper)
            val staffRecipients = selectedStaff.map { it.classStaff }.mapFromWith(staffRecipientModelMapper)

            showSendMessageDialogLiveData.postValue(childRecipients + staffRecipients)
        }
    }

    // With the other-staff permission, comments are always allowed with no message. Otherwise:
    // with only staff selected, they are allowed when the user alone is selected, allowed with a
    // discarded-comments note when the user is among others, and denied if the user is not
    // selected. With children plus staff they are always allowed, with a note unless the user is
    // the only staff selected. With only children, or nothing, they are allowed silently. The
    // payload holds the whole selection.
    fun onCommentsClicked() {
        val staff = selectedStaff.map { it.classStaff }
        val children = selectedChildren.map { it.classChild }
        var shouldHaveCommentsPermissions = false
        var message = ""
        if (canReportStatusToOtherStaff) {
            shouldHaveCommentsPermissions = true
        } else {
            if (selectedChildren.isEmpty() && selectedStaff.isNotEmpty()) {
                val selectedUser = (selectedStaff.isNotEmpty() && selectedStaff.size == 1 && selectedStaff.first().classStaff.id == userId)

                if (selectedUser) {
                    shouldHaveCommentsPermissions = true
                } else {
                    val selectedCurrentUser = selectedStaff.any { it.classStaff.id == userId }

                    if (selectedCurrentUser) {
                        shouldHaveCommentsPermissions = true
                        message = getString(R.string.only_view_your_status_comments) + ". " + getString(R.string.comments_discarded)
                    } else {
                        message = getString(R.string.you_dont_have_permission_to_perform_this_action)
                    }
                }
            } else if (selectedChildren.isNotEmpty() && selectedStaff.isNotEmpty()) {
                val selectedUser = (selectedStaff.isNotEmpty() && selectedStaff.size == 1 && selectedStaff.first().classStaff.id == userId)

                if (selectedUser) {
                    shouldHaveCommentsPermissions = true
                } else {
                    val selectedCurrentUser = selectedStaff.any { it.classStaff.id == userId }
                    if (selectedCurrentUser) {
                        shouldHaveCommentsPermissions = true
                        message = getString(R.string.only_view_your_comments_and_children_comments) + ". " + getString(R.string.comments_discarded)
                    } else {
                        shouldHaveCommentsPermissions = true
                        message = getString(R.string.only_view_comments_for_children) + ". " + getString(R.string.comments_discarded)
                    }
                }
            } else {
                shouldHaveCommentsPermissions = true
            }
        }


        commentsAlertLiveData.postValue(Pair(shouldHaveCommentsPermissions, Triple(message, children, staff)))
    }

    // Selects every non-blank child and staff member from allChildren and allStaff without setting
    // their flags, so items missing from the shown lists are included too. updateListSelection may
    // cut staff down to the user; the result is posted, and resetSelection then clears everything.
    // The posted lists are separate copies, so the clearing leaves them intact.
    fun onAllCommentsClicked() {
        selectedChildren.clear()
        selectedChildren.addAll(allChildren.filter { it.classChild.id.isNotBlank() })

        selectedStaff.clear()
        selectedStaff.addAll(allStaff.filter { it.classStaff.id.isNotBlank() })

        updateListSelection { children, staff ->
            openCommentsLiveData.postValue(Pair(ArrayList(children), ArrayList(staff)))
            resetSelection()
        }
    }

    // Resets the dropdown to its default and deselects all children and staff.
    private fun resetSelection() {
        resetSelectionSheet()
        onSelectAll(false)
    }

    // selectedType goes back to a fresh default instance, and the delegate posts it.
    fun resetSelectionSheet() {
        selectionList.forEach {
            it.isChecked = false
        }
        selectedType = getDefaultSelectionType()
    }

    // Maps a status key to the constant the report screen takes; for example, diaper_change
    // becomes REPORT_TOILET.
    private fun mapKey(key: String): String {
        return when (key) {
            "mood" -> REPORT_MOOD
            "meals" -> REPORT_MEAL
            "sleep" -> REPORT_SLEEP
            "diaper_change" -> REPORT_TOILET
            "ouch_report" -> REPORT_OUCH
            "child_sick" -> REPORT_HAS_CHILD_SICK
            "meeting" -> REPORT_MEETING
            "vacation" -> REPORT_VACATION
            "trip" -> REPORT_TRIP
            "check_in" -> REPORT_CHECK_IN
            "sick" -> REPORT_SICK
            "bus" -> REPORT_BUS
            "check_out" -> REPORT_CHECK_OUT
            "wake_up" -> REPORT_WAKE_UP
            else -> ""
        }
    }

    private fun openChildProfile(classChild: ClassChild) {
        openChildProfileLiveData.postValue(classChild.id)
    }

    private fun openStaffProfile(classStaff: ClassStaff) {
        openStaffProfileLiveData.postValue(classStaff.id)
    }

    // An empty selection hides the options at once, with no request. Otherwise, the selection and
    // the class statuses go to loadStatusOptions, and the response rechecks the selection, because
    // clicks may have cleared it while the request was running.
    private fun shouldDisplayOptions() {
        if (!hasSelection()) {
            hideOptionsLiveData.postValue(false)
            return
        }

        val params = Params(
            "selected_children" to selectedChildren.map { it.classChild },
            "selected_staff" to selectedStaff.map { it.classStaff },
            "class_statuses" to classSettings?.statuses
        )

        subscribeSingle(
            loadStatusOptions.getSingle(params),
            {
                val hasSelection = hasSelection()

                if (hasSelection) {
                    // Example: selecting only the user's own staff item makes it true, and adding
                    // children keeps it true; selecting a second staff member makes it false.
                    canViewOwnProfile = false
                    if (selectedStaff.size == 1 && userId == selectedStaff.first().classStaff.id) {
                        canViewOwnProfile = true
                    }

                    val children = selectedChildren.map { it.classChild }
                    val staff = selectedStaff.map { it.classStaff }

                    val canViewProfile = (canViewOwnProfile || canViewEmployeeProfile)

                    showOptionsLiveData.postValue(
                        ShowOptionsInput(
                            children,
                            staff,
                            it,
                            canViewProfile
                        )
                    )

                    // On tablets with the statuses panel visible, a selection that holds staff
                    // runs the report permission check right away.
                    if (isTablet) {
                        if (statusesOptionsVisible && selectedStaff.isNotEmpty()) {
                            onReportStatusClicked()
                        }
                    }
                } else {
                    hideOptionsLiveData.postValue(false)
                }

            },
            {
                logError(this, "Error loading  )status options", it)
            }
        )
    }

    private fun hasSelection(): Boolean {
        return selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty()
    }

    // Same structure as onCommentsClicked, but with status messages. The one denied case is staff
    // only, without the user; it carries the only_add_your_status text with no discarded note.
    // Example: without the permission, children plus staff A and B give true with the
    // children-only note.
    fun onReportStatusClicked() {
        val staff = selectedStaff.map { it.classStaff }
        var shouldHaveReportPermissions = false
        var message = ""
        if (canReportStatusToOtherStaff) {
            shouldHaveReportPermissions = true
        } else {
            if (selectedChildren.isEmpty() && selectedStaff.isNotEmpty()) {
                val selectedUser = (selectedStaff.isNotEmpty() && selectedStaff.size == 1 && selectedStaff.first().classStaff.id == userId)

                if (selectedUser) {
                    shouldHaveReportPermissions = true
                } else {
                    val selectedCurrentUser = selectedStaff.any { it.classStaff.id == userId }

                    if (selectedCurrentUser) {
                        shouldHaveReportPermissions = true
                        message = getString(R.string.only_add_your_status) + ". " + getString(R.string.statuses_discarded)
                    } else {
                        message = getString(R.string.only_add_your_status)
                    }
                }
            } else if (selectedChildren.isNotEmpty() && selectedStaff.isNotEmpty()) {
                val selectedUser = (selectedStaff.isNotEmpty() && selectedStaff.size == 1 && selectedStaff.first().classStaff.id == userId)

                if (selectedUser) {
                    shouldHaveReportPermissions = true
                } else {
                    val selectedCurrentUser = selectedStaff.any { it.classStaff.id == userId }
                    if (selectedCurrentUser) {
                        shouldHaveReportPermissions = true
                        message = getString(R.string.only_add_your_status_and_children) + ". " + getString(R.string.statuses_discarded)
                    } else {
                        shouldHaveReportPermissions = true
                        message = getString(R.string.only_add_status_for_children) + ". " + getString(R.string.statuses_discarded)
                    }
                }
            } else {
                shouldHaveReportPermissions = true
            }
        }
        val children = selectedChildren.map { it.classChild }
        statusesAlertLiveData.postValue(Pair(shouldHaveReportPermissions, Triple(message, children, staff)))
    }

    // Without the other-staff permission, this keeps only the logged-in user in selectedStaff,
    // clears the flag on every other shown staff item, and re-publishes staff even when nothing
    // was selected. Example: a selection of A, the user and B leaves only the user. The callback
    // then gets the resulting selection; the default callback does nothing.
    fun updateListSelection(onSuccess: (children: List<ClassChild>, staff: List<ClassStaff>) -> Unit = { _, _ ->
    }) {
        if (!canReportStatusToOtherStaff) {
            if (selectedStaff.isNotEmpty()) {
                selectedStaff.removeAll {
                    it.classStaff.id != userId
                }
                staff.forEach {
                    if (it.classStaff.id != userId) {
                        it.classStaff.isSelected = false
                    }
                }
            }
            publishUpdatedStaff(staff)
        }
        onSuccess(selectedChildren.map { it.classChild }, selectedStaff.map { it.classStaff })
    }

    // Runs from the classDetails setter. allChildren and allStaff take unsorted copies of the
    // mapped lists before the shown lists are sorted. Selection is cleared after publishing, which
    // hides the options for the new data, and the permission checks run last.
    private fun onClassDetailsLoaded(classDetails: ClassDetails) {
        classDetailsLiveData.postValue(classDetails.mapFromWith(classOverViewModelMapper))
        val currentChildren = classDetails.currentChildren.mapFromWith(childGridViewMapper)
        allChildren = currentChildren.toMutableList()
        publishUpdatedChildren(currentChildren)
        val staff = classDetails.staff.mapFromWith(staffGridViewMapper)
        allStaff = staff.toMutableList()
        publishUpdatedStaff(staff)
        publishUpdatedFutureChildren(
            classDetails.futureChildren.mapFromWith(
                childGridViewMapper
            )
        )
        totalCurrentChildrenLiveData.postValue(classDetails.totalCurrentChildren)
        totalStaffLiveData.postValue(classDetails.totalStaff)
        totalFutureChildrenLiveData.postValue(classDetails.totalFutureChildren)
        onSelectAllChildren(false)
        onSelectAllStaff(false)
        checkChildAddPermissions()
        checkStaffPermissions()
        checkCanSendMessage()
    }

    // Sets userId, then runs onSuccess. On error neither happens, so a caller chained through it
    // does not continue.
    fun getCurrentUser(onSuccess: () -> Unit) {
        getLoggedInUser().subscribeBy(
            onError = {
            },
            onSuccess = {
                userId = it.id
                onSuccess()
            }
        )
    }

    // The payload posted to showOptionsLiveData: the selection, the loaded options, and whether a
    // profile may be opened.
    class ShowOptionsInput(
        var selectedChildren: List<ClassChild>,
        var selectedStaff: List<ClassStaff>,
        var statusOptions: List<StatusReport>,
        var canViewEmployeeProfile: Boolean
    )

    // When the surveys app is enabled, the recipientId values of the selection, children first,
    // are checked for surveys, and any successful result is posted, even one with no surveys. When
    // it is disabled, the method goes straight to checkVacationsOverLapping.
    fun preCheckInSurveysCheck() {
        isSettingsGranted("enabled_apps", listOf("surveys")) {
            val isEnabled = it["surveys"] ?: false

            if (isEnabled) {
                val contactIDs = mutableListOf<String>()

                contactIDs.addAll(selectedChildren.map { it.classChild.recipientId })
                contactIDs.addAll(selectedStaff.map { it.classStaff.recipientId })

                val single = preCheckinSurveyUseCase.getSingle(CheckSurveyWithCheckInParams(contactIDs))
                setLoadingVisible(true)
                subscribeSingle(single, {
                    setLoadingVisible(false)

                    val filterSurveys = it.surveys
                    // The flag says whether the check-in is authorized, as on the profiles.
                    val surveys = if (it.isAuthorized) filterSurveys else listOf()
                    onSurveyDetailsFetched.postValue(Pair(it.isAuthorized, surveys))
                }, {
                    setLoadingVisible(false)
                    onSurveyDetailsFetched.postValue(Pair(false, listOf()))
                })
            } else {
                checkVacationsOverLapping()
            }
        }
    }

    // Sends the selected ids as comma-separated strings, with now() as both ends of the range.
    // When no child or employee overlaps, the selection is posted for check-in; otherwise the
    // names and vacation IDs are posted for cancelVacation to take back. Errors hide the loading
    // indicator and show the message.
    fun checkVacationsOverLapping() {
        setLoadingVisible(true)
        val children = selectedChildren.map { it.classChild }.map { it.id }.toCommaSeparated()
        val staff = selectedStaff.map { it.classStaff }.map { it.id }.toCommaSeparated()
        val request = CheckVacationsOverLapping.buildCheckOverLappingRequest(
            children,
            staff,
            now(),
            now()
        )

        subscribeSingle(checkVacationsLapping.getSingle(
            Params("check_over_lapping_request" to request)
        ), {
            setLoadingVisible(false)
            if (it.children.isEmpty() && it.employees.isEmpty()) {
                val children = selectedChildren.map { it.classChild }
                val staff = selectedStaff.map { it.classStaff }
                checkInLiveData.postValue(Pair(children, staff))
            } else {
                val users = getUsersNames(it)
                val childrenVacationIDs = it.children.map { it.vacationID }.toCommaSeparated()
                val staffVacationIDs = it.employees.map { it.vacationID }.toCommaSeparated()
                vacationOverlappingLiveData.postValue(Triple(users, childrenVacationIDs, staffVacationIDs))
            }
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    // Children's names come before employees' names in one comma-separated string.
    private fun getUsersNames(vacationOverlapping: VacationsOverlappingModel): String {
        return (vacationOverlapping.children + vacationOverlapping.employees).map { it.fullName }.toCommaSeparated()
    }

    // Splits the two strings posted in vacationOverlappingLiveData back into lists. The isNotEmpty
    // checks matter because splitting an empty string gives one empty element, not an empty list.
    // Example: v1,v2 becomes [v1, v2]. On success, the selection as it is now, not as it was at
    // check time, is posted for check-in.
    fun cancelVacation(childrenVacationIDs: String, staffVacationIDs: String) {
        setLoadingVisible(true)

        val childrenList = if (childrenVacationIDs.isNotEmpty()) {
            childrenVacationIDs.split(",")
        } else {
            emptyList()
        }

        val staffList = if (staffVacationIDs.isNotEmpty()) {
            staffVacationIDs.split(",")
        } else {
            emptyList()
        }

        val vacation = CancelVacation.buildMultiDeleteVacationRequest(
            childrenList,
            staffList
        )

        subscribeSingle(cancelChildVacation.getSingle(CancelVacationParams(vacation)), {
            setLoadingVisible(false)
            val children = selectedChildren.map { it.classChild }
            val staff = selectedStaff.map { it.classStaff }
            checkInLiveData.postValue(Pair(children, staff))
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    // A missing edit_class key counts as false.
    fun checkIfCanViewClassSettings() {
        isPermissionsGranted(listOf("edit_class")) {
            canEmployeeViewClassDetailsLiveData.postValue(it["edit_class"] ?: false)
        }
    }

    fun updateClassId(id: String) {
        classId = id
    }

    // Posts the selection as domain lists for the switch-classes screen.
    fun onSwitchClick() {
        val children = selectedChildren.map { it.classChild }
        val staff = selectedStaff.map { it.classStaff }
        showSwitchClassesScreenLiveData.postValue(Pair(children, staff))
    }

    // Returns a new instance each time, with the select label and the NONE type.
    private fun getDefaultSelectionType(): SelectionModel {
        return SelectionModel(getString(R.string.select), SelectionModel.Type.NONE.value)
    }

    private fun getDefaultSorting(): SelectionModel {
        return sortingList.first { it.isChecked }
    }

    // Holds the dependencies and passes them on in the constructor's order. Only
    // ClassOverviewViewModel or one of its supertypes is accepted; any other class throws
    // IllegalArgumentException.
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadClassDetails: SingleUseCase<ClassDetails>,
        private val loadClassSettings: SingleUseCase<ClassModel>,
        private val loadClassStatusDetails: SingleUseCase<ClassDetails>,
        private val loadStatusOptions: SingleUseCase<List<StatusReport>>,
        private val statusUpdatedObservable: IStatusUpdatedObservable,
        private val editChildViewObservable: IEditChildObservable,
        private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
        private val childStateObservable: IChildStateObservable,
        private val childRecipientModelMapper: ModelMapper<ClassChild, RecipientView>,
        private val staffRecipientModelMapper: ModelMapper<ClassStaff, RecipientView>,
        private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
        private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
        private val classOverViewModelMapper: ModelMapper<ClassDetails, OverviewDetails>,
        childGridViewMapper: UniModelMapper<ClassChild, ChildGridView>,
        staffGridViewMapper: UniModelMapper<ClassStaff, StaffGridItemView>,
        private val staffStateObservable: IAddStaffStateObservable,
        protected val dateFormatter: DateFormatter,
        private val classObservable: IClassesObservable,
        private val fileHelper: IFileHelper,
        private val newsFeedObservable: INewsFeedObservable,
        private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
        private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
        private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>
    ) : ViewModelProvider.Factory {

        private val childGridViewMapper: UniModelMapper<ClassChild, ChildGridView> = childGridViewMapper
        private val staffGridViewMapper: UniModelMapper<ClassStaff, StaffGridItemView> = staffGridViewMapper

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The unchecked cast holds because modelClass is this class or a supertype of it.
            if (modelClass.isAssignableFrom(ClassOverviewViewModel::class.java)) {
                return ClassOverviewViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadClassDetails, loadClassSettings, loadClassStatusDetails, loadStatusOptions,
                    statusUpdatedObservable, editChildViewObservable, editEmployeeViewObservable,
                    childStateObservable, childRecipientModelMapper, staffRecipientModelMapper,
                    checkVacationsLapping, cancelChildVacation, classOverViewModelMapper,
                    childGridViewMapper, staffGridViewMapper, staffStateObservable,
                    dateFormatter, classObservable, fileHelper, newsFeedObservable, childDevelopmentStatusObservable, checkSettingsEnabled, preCheckinSurveyUseCase
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }


    // Status type values used by mapKey, the check-in tests and the rollback, plus the name of the
    // file that onDashboardUpdateFail reads.
    companion object {
        const val REPORT_MOOD = "moode"
        const val REPORT_MEAL = "meal"
        const val REPORT_BUS = "bus"
        const val REPORT_MEETING = "meeting"
        const val REPORT_SICK = "sick"
        const val REPORT_SLEEP = "sleep"
        const val REPORT_WAKE_UP = "wake_up"
        const val REPORT_TOILET = "toilet"
        const val REPORT_OUCH = "ouch"
        const val REPORT_HAS_CHILD_SICK = "has_child_sick"
        const val REPORT_TRIP = "trip"
        const val REPORT_VACATION = "vacation"
        const val REPORT_CHECK_IN = "check_in"
        const val REPORT_CHECK_OUT = "check_out"

        const val STATUS_REPORT_FILE_NAME = "child_status_report.json"
    }

}
