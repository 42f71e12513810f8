/*
 * Presents one group's overview. It loads the group's details, keeps the current children and
 * staff sorted and pushed to the screen through Rx subjects and LiveData, and tracks which members
 * are selected so that actions such as status reports, comments, messages, posts, class switching
 * and check-in after a vacation check act on that selection. Loaded details enter through the
 * groupDetails setter, which republishes the lists and clears the selection. Selection is held
 * twice, as each member's isSelected flag and in selectedChildren/selectedStaff, and the selection
 * methods update both before calling shouldDisplayOptions. start wires change streams that reload
 * the group using the stored groupId, so that id must be set before those events arrive.
 */
package eu.soldebex.android.app.group.overview

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.GroupsSettings
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.entities.UserVacationModelResponse
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.groups.LoadGroupDetailsParams
import com.soldebex.domain.groups.LoadGroupSettingsParams
import com.soldebex.domain.groups.LoadGroupStatusDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.status.IStatusUpdatedObservable
import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.selection.SelectionModel
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.OverviewDetails
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates

/**
 * View model for the group overview screen. It relies on BaseViewModel helpers (subscribeSingle,
 * setLoadingVisible, notifyError, isPermissionsGranted, getLoggedInUser, getString) for async
 * work, errors and permissions, and receives every use case, observable and mapper through the
 * nested Factory.
 */
class GroupOverviewViewModel constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadGroupDetails: BaseSingleUseCase<GroupsDetails, LoadGroupDetailsParams>,
    private val loadGroupSettings: BaseSingleUseCase<GroupsModel, LoadGroupSettingsParams>,
    private val loadGroupStatusDetails: BaseSingleUseCase<GroupsDetails, LoadGroupStatusDetailsParams>,
    private val loadStatusOptions: SingleUseCase<List<StatusReport>>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val editChildViewObservable: IEditChildObservable,
    private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
    private val childStateObservable: IChildStateObservable,
    private val childRecipientModelMapper: ModelMapper<ClassChild, RecipientView>,
    private val staffRecipientModelMapper: ModelMapper<ClassStaff, RecipientView>,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val groupOverViewModelMapper: ModelMapper<GroupsDetails, OverviewDetails>,
    private val groupStateObservable: IGroupStatusObservable,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val dateFormatter: DateFormatter
) : BaseViewModel(
    application, sessionManager, permissionsManager,
    stringProvider
) {

    // Id of the logged-in user, filled by getCurrentUser. Until then it is empty, so the "is this
    // the current user" checks in shouldDisplayOptions, onCommentsClicked, onReportStatusClicked
    // and updateListSelection can only match a staff member whose id is also empty.
    var userId = ""
    // Assigning a non-null value stores it and runs onGroupDetailsLoaded, so setting this property
    // is how loaded details reach the screen. Assigning null only clears the stored value and
    // publishes nothing.
    var groupDetails: GroupsDetails? = null
        set(value) {
            field = value
            value?.let { onGroupDetailsLoaded(it) }
        }
    // Read only in shouldDisplayOptions, together with statusesOptionsVisible, to reopen the
    // status alert automatically when staff are part of the selection.
    var isTablet: Boolean = false
    var canAddObservation: Boolean = false
    // Recomputed on each successful status-options load. It is true only when exactly one staff
    // member is selected and that member is the current user.
    private var canViewOwnProfile: Boolean = false
    // Filled asynchronously from the "record_attendance_for_other_staff" permission requested in
    // start, and false until that answer arrives. While false, the comment and status alerts and
    // updateListSelection restrict staff actions to the current user.
    var canReportStatusToOtherStaff = false
    // Filled by the second request in loadGroupDetails; its statuses are passed to the
    // status-options use case. It stays null, and null is passed, until that request succeeds.
    private var groupSettings: GroupsSettings? = null

    // These are PublishSubjects, so a subscriber only receives values emitted after it subscribes.
    // The view has to subscribe before start or loadGroupDetails to see the first results.
    val groupDetailsObservable = PublishSubject.create<OverviewDetails>()
    val currentChildrenObservable = PublishSubject.create<List<ClassChild>>()
    val staffObservable = PublishSubject.create<List<ClassStaff>>()
    val canViewEmployeeProfileObservable = PublishSubject.create<Boolean>()
    val canSendMessageObservable = PublishSubject.create<Boolean>()

    val canEmployeeViewClassDetailsObservable = PublishSubject.create<Boolean>()
    val totalCurrentChildrenObservable = PublishSubject.create<Int>()

    val totalStaffObservable = PublishSubject.create<Int>()
    // Written with postValue from the permission callback, so the value is delivered on the main
    // thread whatever thread the callback runs on.
    val showEditGroupBtn = MutableLiveData<Boolean>()
    // Set from outside this class; shouldDisplayOptions reads it to decide whether a tablet should
    // reopen the status alert.
    var statusesOptionsVisible: Boolean = false
    val childChangedObservable = PublishSubject.create<ClassChild>()
    val staffChangedObservable = PublishSubject.create<ClassStaff>()

    // Carries what the options panel needs for the current selection. The hide subject below is
    // sent false in both places it fires here, so the event itself is the signal.
    val showOptionsObservable = PublishSubject.create<ShowOptionsInput>()
    val hideOptionsObservable = PublishSubject.create<Boolean>()
    val openChildProfileObservable = PublishSubject.create<String>()
    val openStaffProfileObservable = PublishSubject.create<String>()

    // The triple holds the mapped report key, then the selected children and selected staff. These
    // are the live selection lists, not copies.
    val showReportScreenObservable = PublishSubject.create<Triple<String, List<ClassChild>, List<ClassStaff>>>()
    val showSwitchClassesScreenObservable = PublishSubject.create<Pair<List<ClassChild>, List<ClassStaff>>>()
    val showPostNewsFeedDialogObservable = PublishSubject.create<List<RecipientView>>()
    val showSendMessageDialogObservable = PublishSubject.create<List<RecipientView>>()
    // The triple holds the names of members with overlapping vacations, then comma-separated child
    // vacation ids and staff vacation ids. The last two are in the form cancelVacation expects.
    val vacationOverlappingObservable = PublishSubject.create<Triple<String, String, String>>()
    // Fires when check-in may go ahead: either no vacation overlaps, or the overlapping vacations
    // were cancelled.
    val checkInObservable = PublishSubject.create<Pair<List<ClassChild>, List<ClassStaff>>>()
    val showManageGroupMembers = PublishSubject.create<String>()
    // In each alert pair, the Boolean says whether the action may proceed. The triple holds a
    // notice (empty when there is nothing to say), then the children and the staff.
    val statusesAlertLiveData = MutableLiveData<Pair<Boolean, Triple<String, List<ClassChild>, List<ClassStaff>>>>()
    val commentsAlertLiveData = MutableLiveData<Pair<Boolean, Triple<String, List<ClassChild>, List<ClassStaff>>>>()
    val openCommentsLiveData = MutableLiveData<Pair<List<ClassChild>, List<ClassStaff>>>()

    // The observable delegate emits on every assignment, even of an equal list.
    // publishUpdatedChildren is the only writer, so each emitted list is already sorted.
    private var currentChildren: List<ClassChild> by Delegates.observable(emptyList()) { _, _, newValue ->
        currentChildrenObservable.onNext(newValue)
    }
    // Same contract as currentChildren: the only writer is publishUpdatedStaff, which sorts before
    // assigning.
    private var staff: List<ClassStaff> by Delegates.observable(emptyList()) { _, _, newValue ->
        staffObservable.onNext(newValue)
    }

    // Unsorted copies of the members from the last full details load. loadGroupStatus does not
    // touch them, so onAllCommentsClicked still covers every member after the visible lists have
    // been filtered by status.
    var allChildren: MutableList<ClassChild> = ArrayList()
    var allStaff: MutableList<ClassStaff> = ArrayList()

    // Each assignment is forwarded to canViewEmployeeProfileObservable. shouldDisplayOptions also
    // ORs it with canViewOwnProfile to decide whether the profile action is offered.
    var canViewEmployeeProfile by Delegates.observable(false) { _, _, newValue ->
        canViewEmployeeProfileObservable.onNext(newValue)
    }
    // Overrides the base property so that each assignment is also emitted on
    // canSendMessageObservable.
    override var canSendMessage by Delegates.observable(false) { _, _, newValue ->
        canSendMessageObservable.onNext(newValue)
    }

    // Holds the same objects as currentChildren and staff whose isSelected flag is true, in the
    // order they were selected. Removal relies on ClassChild and ClassStaff equality.
    private val selectedChildren = mutableListOf<ClassChild>()
    private val selectedStaff = mutableListOf<ClassStaff>()
    // Holds only the change-stream subscriptions made in start. It is cleared at the top of start,
    // so repeated start calls do not stack listeners, and again in onCleared. Requests made
    // through subscribeSingle are not added here.
    private var compositeDisposable = CompositeDisposable()
    // Read when a change stream fires and by onManageClick, so it must hold the shown group's id.
    // updateGroupId sets it.
    var groupId: String = ""

    // Preset selections offered to the user. handleSelection matches on the value field, not on
    // position, and resetSelectionSheet unchecks all of them.
    val selectionList = listOf(
        SelectionModel(getString(R.string.all), SelectionModel.Type.ALL.value),
        SelectionModel(getString(R.string.all_checkedin), SelectionModel.Type.ALL_CHECKED_IN.value),
        SelectionModel(getString(R.string.children), SelectionModel.Type.CHILDREN.value),
        SelectionModel(getString(R.string.checked_in_children), SelectionModel.Type.CHECKED_IN_CHILDREN.value),
        SelectionModel(getString(R.string.staff), SelectionModel.Type.STAFF.value),
        SelectionModel(getString(R.string.checked_in_staff), SelectionModel.Type.CHECKED_IN_STAFF.value),
        SelectionModel(getString(R.string.none), SelectionModel.Type.NONE.value)
    )

    // A_Z is the only entry built checked, which makes it the default returned by
    // getDefaultSorting. Property initializers run top to bottom, so this list must stay above
    // selectedSortingLiveData, whose initializer already reads it.
    val sortingList = listOf(
        SelectionModel(getString(R.string.a_to_z), SelectionModel.Sort.A_Z.value, true),
        SelectionModel(getString(R.string.z_to_a), SelectionModel.Sort.Z_A.value),
        SelectionModel(getString(R.string.checked_in_first), SelectionModel.Sort.CHECKED_IN_FIRST.value),
        SelectionModel(getString(R.string.checked_out_first), SelectionModel.Sort.CHECKED_OUT_FIRST.value)
    )

    // Starts with the separate "select" model of type NONE, which is not one of the selectionList
    // entries.
    val selectedTypeLiveData = MutableLiveData(getDefaultSelectionType())

    // Changes are forwarded with LiveData.setValue, which must be called on the main thread.
    // handleSelection and resetSelectionSheet therefore have to run there.
    private var selectedType by Delegates.observable(getDefaultSelectionType()) { _, _, newValue ->
        selectedTypeLiveData.value = newValue
    }
    val selectedSortingLiveData = MutableLiveData(getDefaultSorting())
    // Forwarded with setValue like selectedType, so it has to be written on the main thread. The
    // value chosen here decides the order used by every publishUpdatedChildren and
    // publishUpdatedStaff call.
    private var selectedSorting by Delegates.observable(getDefaultSorting()) { _, _, newValue ->
        selectedSortingLiveData.value = newValue
    }
    val canExportLiveData = MutableLiveData<Boolean>()
    // Writes reach canExportLiveData through setValue, so they must happen on the main thread.
    private var canExport by Delegates.observable(false) { _, _, newValue ->
        canExportLiveData.value = newValue
    }

    // Disposes the change-stream subscriptions from start before the base class tears down.
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    // Clears earlier subscriptions first so each stream triggers only one reload. Every stream
    // reloads the group using groupId as it is when the event fires, not as it was when start ran.
    // The three permission checks then run, and their results arrive asynchronously.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(editChildViewObservable.subscribeChildProfileEditedState {
            loadGroupDetails(groupId)
        })
        compositeDisposable.add(editEmployeeViewObservable.subscribeEditEmployeeSuccessSuccess {
            loadGroupDetails(groupId)
        })
        compositeDisposable.add(childStateObservable.subscribeChildState {
            loadGroupDetails(groupId)
        })
        compositeDisposable.add(statusUpdatedObservable.subscribeStatusUpdatedRemotely {
            loadGroupDetails(groupId)
        })
        compositeDisposable.add(groupStateObservable.subscribeGroupMembersChanged {
            loadGroupDetails(groupId)
        })
        checkGroupPermissions()
        checkStaffPermissions()
        checkCanSendMessage()
    }

    // Asks which of the listed settings are enabled, grouped under their parent setting. The
    // answer is a map from a setting name to its enabled flag.
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf(
                    "child_development_setting" to listOf(
                        "enable_adding_observations_for_contacts"
                    ),
                    "enabled_apps" to listOf(
                        "child_development",
                        "activities"
                    )
                )
            )
        )
    }

    // Runs three steps in order: the settings check, then loading the current user (which sets
    // userId), then two parallel requests for details and settings. Each enabled setting name is
    // split on "_" and the pieces are sent with the details request. For example, an enabled
    // "child_development" adds "child" and "development", while a false entry adds nothing.
    fun loadGroupDetails(groupId: String) {
        setLoadingVisible(true)
        checkIfSettingsEnabled().subscribeBy(onError = {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        }) { settings ->
            getCurrentUser {
                val currentSettings = mutableListOf<String>()
                settings.forEach { setting ->
                    if (setting.value) {
                        currentSettings.addAll(setting.key.split("_"))
                    }
                }
                // On success the details go to groupDetails, whose setter publishes them. Loading
                // is hidden after that publishing has run.
                subscribeSingle(
                    loadGroupDetails.getSingle(LoadGroupDetailsParams(groupId, currentSettings)),
                    {
                        groupDetails = it
                        setLoadingVisible(false)
                    },
                    {
                        logError(this, "Error loading class details", it)
                        setLoadingVisible(false)
                        notifyError(getErrorMessage(it), 0)
                    }
                )
                // Fetched alongside the details. Errors are ignored, so groupSettings keeps its
                // previous value and shouldDisplayOptions sends whatever statuses it last held.
                subscribeSingle(
                    loadGroupSettings.getSingle(LoadGroupSettingsParams(groupId)),
                    { groupsModel ->
                        groupSettings = groupsModel.settings
                    },
                    {}
                )
            }
        }
    }

    // Clears the selection on the lists currently shown, then replaces them with the members
    // returned for this status type, sorted by the current order. groupDetails, allChildren and
    // allStaff are left as they were. A failure is only logged.
    fun loadGroupStatus(groupID: String, statusType: String) {
        onSelectAllChildren(false)
        onSelectAllStaff(false)
        setLoadingVisible(true)
        subscribeSingle(
            loadGroupStatusDetails.getSingle(LoadGroupStatusDetailsParams(groupID, statusType)), {
                groupDetails ->
                publishUpdatedChildren(groupDetails.currentChildren)
                publishUpdatedStaff(groupDetails.staff)
                totalCurrentChildrenObservable.onNext(groupDetails.totalCurrentChildren)
                totalStaffObservable.onNext(groupDetails.totalStaff)
                setLoadingVisible(false)
            }, { error ->
                logError(this, "Error loading class status details", error)
                setLoadingVisible(false)
            }
        )
    }

    // A missing "add_group" key in the response counts as not granted.
    private fun checkGroupPermissions() {
        isPermissionsGranted(
            listOf(
                "add_group"
            )
        ) { response: Map<String, Boolean> ->
            showEditGroupBtn.postValue(response["add_group"] ?: false)
        }
    }

    // Only stores the flag; nothing is republished. Selections already made are therefore not
    // trimmed until updateListSelection next runs.
    private fun checkStaffPermissions() {
        isPermissionsGranted(listOf("record_attendance_for_other_staff")) {
            canReportStatusToOtherStaff = it["record_attendance_for_other_staff"] ?: false
        }
    }

    // Toggles one child, emits just that child so its row can be redrawn, and keeps
    // selectedChildren in step with the flag. A manual toggle no longer matches any preset, so the
    // selection sheet is reset to its default.
    fun onChildClick(child: ClassChild) {
        child.isSelected = !child.isSelected
        childChangedObservable.onNext(child)
        if (child.isSelected) selectedChildren.add(child) else selectedChildren.remove(child)
        shouldDisplayOptions()
        resetSelectionSheet()

    }

    // Staff counterpart of onChildClick, with the same toggle, emit, sync and sheet reset.
    fun onStaffClick(staff: ClassStaff) {
        staff.isSelected = !staff.isSelected
        staffChangedObservable.onNext(staff)
        if (staff.isSelected) selectedStaff.add(staff) else selectedStaff.remove(staff)
        shouldDisplayOptions()
        resetSelectionSheet()
    }

    // Rebuilds selectedChildren from scratch, so afterwards it holds exactly the children whose
    // flag is set. map is used only for its side effects. Republishing re-sorts and re-emits the
    // list so every row redraws.
    fun onSelectAllChildren(selectAll: Boolean) {
        selectedChildren.clear()
        currentChildren.map { child ->
            child.isSelected = selectAll
            if (child.isSelected) selectedChildren.add(child) else selectedChildren.remove(child)
        }
        publishUpdatedChildren(currentChildren)
        shouldDisplayOptions()
    }

    // Selects only children whose status is check_in and forces every other child off, even if it
    // was selected before. Example: with three children of which one is checked in, passing true
    // leaves only that one selected.
    fun onSelectAllCheckedInChildren(isChecked: Boolean) {
        selectedChildren.clear()
        currentChildren.map { child ->
            if (isChildCheckedIn(child))
                child.isSelected = isChecked
            else
                child.isSelected = false
            if (child.isSelected) selectedChildren.add(child) else selectedChildren.remove(child)
        }
        publishUpdatedChildren(currentChildren)
        shouldDisplayOptions()
    }

    // Staff counterpart of onSelectAllChildren: it sets every flag, rebuilds selectedStaff and
    // republishes the sorted staff list.
    fun onSelectAllStaff(selectAll: Boolean) {
        selectedStaff.clear()
        staff.forEach { staff ->
            staff.isSelected = selectAll
            if (staff.isSelected) {
                selectedStaff.add(staff)
            } else {
                selectedStaff.remove(staff)
            }
        }
        publishUpdatedStaff(staff)
        shouldDisplayOptions()
    }

    // Only staff whose status is check_in can end up selected; everyone else is forced off
    // regardless of the earlier state.
    fun onSelectAllCheckedInStaff(isChecked: Boolean) {
        selectedStaff.clear()
        staff.forEach { staff ->
            if (isStaffCheckedIn(staff))
                staff.isSelected = isChecked
            else
                staff.isSelected = false
            if (staff.isSelected) {
                selectedStaff.add(staff)
            } else {
                selectedStaff.remove(staff)
            }
        }
        publishUpdatedStaff(staff)
        shouldDisplayOptions()
    }

    // Applies the same flag to children and then staff. Each half republishes its list and
    // refreshes the options panel.
    fun onSelectAll(selectAll: Boolean) {
        onSelectAllChildren(selectAll)
        onSelectAllStaff(selectAll)
    }

    // Clears everything before applying the preset, so a preset replaces the previous selection
    // rather than adding to it. Example: choosing CHECKED_IN_STAFF after ALL leaves only
    // checked-in staff selected. A value that matches no branch leaves nothing selected.
    fun handleSelection(selectionModel: SelectionModel) {
        selectedType = selectionModel
        onSelectAll(false)
        when (selectionModel.value) {
            SelectionModel.Type.ALL.value -> onSelectAll(true)
            SelectionModel.Type.ALL_CHECKED_IN.value -> {
                onSelectAllCheckedInChildren(true)
                onSelectAllCheckedInStaff(true)
            }
            SelectionModel.Type.CHILDREN.value -> onSelectAllChildren(true)
            SelectionModel.Type.CHECKED_IN_CHILDREN.value -> onSelectAllCheckedInChildren(true)
            SelectionModel.Type.STAFF.value -> onSelectAllStaff(true)
            SelectionModel.Type.CHECKED_IN_STAFF.value -> onSelectAllCheckedInStaff(true)
            SelectionModel.Type.NONE.value -> onSelectAll(false)
        }
    }

    // Re-sorts both shown lists in the new order and emits them. Selection survives because the
    // same member objects, with their flags, are reordered.
    fun handleSorting(selectionModel: SelectionModel) {
        selectedSorting = selectionModel
        publishUpdatedChildren(currentChildren)
        publishUpdatedStaff(staff)
    }

    // Returns a new sorted list and leaves the input unchanged. sortedWith is stable, and an
    // unknown sort value keeps the input order. In the time-based sorts, the time is read from the
    // last log entry: for an entry "A-B", check-in uses "A" and check-out uses "B". Members with a
    // key of 0 come after those with a larger key and are ordered by name.
    private fun sortChildren(list: List<ClassChild>, selectionModel: SelectionModel): MutableList<ClassChild> {
        val sortedList = when (selectionModel.value) {
            SelectionModel.Sort.A_Z.value -> list.sortedWith(compareBy<ClassChild> { it.name })
            SelectionModel.Sort.Z_A.value -> list.sortedWith(compareByDescending<ClassChild> { it.name })
            // latest check-in time first; children not checked in today end up last
            SelectionModel.Sort.CHECKED_IN_FIRST.value -> list.sortedWith(
                compareByDescending<ClassChild> { child ->
                    if (child.checkInOutLogs.isNotEmpty() && child.isCheckInToday
                        && child.currentStatus.type == "check_in"
                    )
                        // Parses the text before the first "-" of the last log entry. With no log
                        // entries, or no "-", the formatter receives the whole entry or an empty
                        // string.
                        dateFormatter.getTimeInMilliFromTimeString(child.checkInOutLogs.lastOrNull()?.split(
                            "-")?.firstOrNull() ?: "")
                    else 0L
                }.thenBy { it.name })
            // latest check-out time first; children without a check-out end up last
            SelectionModel.Sort.CHECKED_OUT_FIRST.value -> list.sortedWith(
                compareByDescending<ClassChild> { child ->
                    if (child.checkInOutLogs.isNotEmpty() && child.currentStatus.type == "")
                        // Uses the text after the last "-" and applies only when the status type
                        // is empty. For an entry with no "-", the whole entry is parsed.
                        dateFormatter.getTimeInMilliFromTimeString(child.checkInOutLogs.lastOrNull()?.split("-")?.lastOrNull() ?: "")
                    else 0L
                }.thenBy { it.name })
            else -> list
        }

        // Copies into a new MutableList, so the stored list is never the caller's instance.
        return sortedList.toMutableList()
    }

    // Same orderings as sortChildren, except that the check-in key does not require non-empty
    // logs. A staff member checked in today with no logs passes an empty string to the formatter.
    private fun sortStaff(list: List<ClassStaff>, selectionModel: SelectionModel): MutableList<ClassStaff> {
        val sortedList = when (selectionModel.value) {
            SelectionModel.Sort.A_Z.value -> list.sortedWith(compareBy<ClassStaff> { it.name })
            SelectionModel.Sort.Z_A.value -> list.sortedWith(compareByDescending<ClassStaff> { it.name })
            // latest check-in time first; staff not checked in today end up last
            SelectionModel.Sort.CHECKED_IN_FIRST.value -> list.sortedWith(
                compareByDescending<ClassStaff> { staff ->
                    if (staff.checkedInToday && staff.currentStatus.type == "check_in")
                        dateFormatter.getTimeInMilliFromTimeString(staff.checkInOutLogs.lastOrNull()?.split(
                            "-")?.firstOrNull() ?: "")
                    else 0L
                }.thenBy { it.name })
            // latest check-out time first; staff without a check-out end up last
            SelectionModel.Sort.CHECKED_OUT_FIRST.value -> list.sortedWith(
                compareByDescending<ClassStaff> { staff ->
                    if (staff.currentStatus.type == "")
                        dateFormatter.getTimeInMilliFromTimeString(staff.checkInOutLogs.lastOrNull()?.split("-")?.lastOrNull() ?: "")
                    else 0L
                }.thenBy { it.name })
            else -> list
        }

        return sortedList.toMutableList()
    }

    // The only place currentChildren is assigned, so everything the view receives is sorted by the
    // current order.
    private fun publishUpdatedChildren(updatedChildren: List<ClassChild>) {
        currentChildren = sortChildren(updatedChildren, selectedSorting)
    }

    // The only place staff is assigned, so every list the view receives is sorted by the current
    // order.
    private fun publishUpdatedStaff(updatedStaff: List<ClassStaff>) {
        staff = sortStaff(updatedStaff, selectedSorting)
    }

    // Children take priority: the first selected child's profile opens if there is one, otherwise
    // the first selected staff member's. Nothing happens when the selection is empty.
    fun openProfile() {
        selectedChildren.firstOrNull()?.let { openChildProfile(it) }
            ?: selectedStaff.firstOrNull()?.let { openStaffProfile(it) }
    }

    private fun getCheckedInChildren(children: List<ClassChild>): List<ClassChild> {
        return children.filter { isChildCheckedIn(it) }
    }

    // A child counts as checked in when its status type is exactly "check_in". The time sorts add
    // further conditions on top of this.
    private fun isChildCheckedIn(child: ClassChild): Boolean {
        return child.currentStatus.type == "check_in"
    }

    private fun isStaffCheckedIn(staff: ClassStaff): Boolean {
        return staff.currentStatus.type == "check_in"
    }

    // mapKey turns the status key into a report constant, and an unlisted key becomes an empty
    // string. The live selection lists are passed, so later selection changes are visible to
    // whoever keeps them.
    fun onStatusClick(status: StatusReport) {
        showReportScreenObservable.onNext(Triple(mapKey(status.key), selectedChildren, selectedStaff))
    }

    // Only selected children become recipients; selected staff are ignored, and nothing is emitted
    // when no child is selected.
    fun onPostClick() {
        if (selectedChildren.isNotEmpty()) {
            showPostNewsFeedDialogObservable.onNext(selectedChildren.mapFromWith(childRecipientModelMapper))
        }
    }

    // Builds one recipient list with the children first and the staff after them.
    fun onMessageClick() {
        if (selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty()) {
            showSendMessageDialogObservable.onNext(selectedChildren.mapFromWith(childRecipientModelMapper)
            + selectedStaff.mapFromWith(staffRecipientModelMapper))
        }
    }

    fun onManageClick() {
        showManageGroupMembers.onNext(groupId)
    }

    // Decides whether the comments view may open, and with which notice. With permission to report
    // for other staff, everything proceeds with no notice. Without it, the outcome depends on
    // which members are selected. The lists are copied with toList, so later selection changes do
    // not alter the posted value.
    fun onCommentsClicked() {
        if (canReportStatusToOtherStaff)
            commentsAlertLiveData.postValue(Pair(true, Triple("", selectedChildren.toList(), selectedStaff.toList())))
        else {
            when {
                // Staff only: the current user alone proceeds silently, the current user among
                // others proceeds with a notice, and a selection without the current user is
                // refused. Example: staff [X, me] gives true plus the "only view your status
                // comments" notice.
                selectedChildren.isEmpty() && selectedStaff.isNotEmpty() -> {
                    if (selectedStaff.size == 1 && selectedStaff.first().id == userId)
                        commentsAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple("", selectedChildren.toList(), selectedStaff.toList())
                            )
                        )
                    else if (selectedStaff.any { it.id == userId })
                        commentsAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_view_your_status_comments) + ". " + getString(
                                        R.string.comments_discarded
                                    ), selectedChildren.toList(), selectedStaff.toList()
                                )
                            )
                        )
                    else {
                        commentsAlertLiveData.postValue(
                            Pair(
                                false,
                                Triple(
                                    getString(R.string.you_dont_have_permission_to_perform_this_action),
                                    selectedChildren.toList(),
                                    selectedStaff.toList()
                                )
                            )
                        )
                    }
                }
                // Children and staff together always proceed. The notice depends on whether the
                // current user is the only staff member selected, is among them, or is absent.
                selectedChildren.isNotEmpty() && selectedStaff.isNotEmpty() -> {
                    if (selectedStaff.size == 1 && selectedStaff.first().id == userId)
                        commentsAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple("", selectedChildren.toList(), selectedStaff.toList())
                            )
                        )
                    else if (selectedStaff.any { it.id == userId })
                        commentsAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_view_your_comments_and_children_comments) + ". " + getString(
                                        R.string.comments_discarded
                                    ), selectedChildren.toList(), selectedStaff.toList()
                                )
                            )
                        )
                    else
                        commentsAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_view_comments_for_children) + ". " + getString(
                                        R.string.comments_discarded
                                    ), selectedChildren.toList(), selectedStaff.toList()
                                )
                            )
                        )
                }
                else -> {
                    // Reached when only children are selected, or when nothing is selected; it
                    // proceeds with no notice.
                    commentsAlertLiveData.postValue(
                        Pair(
                            true,
                            Triple("", selectedChildren.toList(), selectedStaff.toList())
                        )
                    )
                }
            }
        }
    }

    // Selects every member from the last full load, not the possibly filtered visible lists,
    // without touching their isSelected flags. updateListSelection then drops other staff when
    // permission is lacking. Copies are posted because resetSelection empties the lists right
    // afterwards.
    fun onAllCommentsClicked() {
        selectedChildren.clear()
        allChildren.forEach {
            selectedChildren.add(it)
        }
        selectedStaff.clear()
        allStaff.forEach {
            selectedStaff.add(it)
        }
        updateListSelection { children, staffs ->
            openCommentsLiveData.postValue(Pair(ArrayList(children), ArrayList(staffs)))
            resetSelection()
        }
    }

    // Returns both the preset sheet and the member selection to their empty state.
    private fun resetSelection() {
        resetSelectionSheet()
        onSelectAll(false)
    }

    // Unchecks every preset and sets the type back to the default "select" model. That change
    // reaches the view through setValue, so this has to run on the main thread.
    fun resetSelectionSheet() {
        selectionList.forEach { model -> model.isChecked = false }
        selectedType = getDefaultSelectionType()
    }

    // Translates a status key into the report constant passed on by onStatusClick. For example,
    // "meals" becomes REPORT_MEAL ("meal") and "diaper_change" becomes REPORT_TOILET ("toilet").
    // An unlisted key becomes an empty string.
    private fun mapKey(key: String): String {
        return when (key) {
            "check_in" -> REPORT_CHECK_IN
            "wake_up" -> REPORT_WAKE_UP
            "vacation" -> REPORT_VACATION
            "mood" -> REPORT_MOOD
            "meals" -> REPORT_MEAL
            "diaper_change" -> REPORT_TOILET
            "bus" -> REPORT_BUS
            "trip" -> REPORT_TRIP
            "child_sick" -> REPORT_HAS_CHILD_SICK
            "sick" -> REPORT_SICK
            "meeting" -> REPORT_MEETING
            "check_out" -> REPORT_CHECK_OUT
            "sleep" -> REPORT_SLEEP
            "ouch_report" -> REPORT_OUCH
            else -> ""
        }
    }


    private fun openChildProfile(classChild: ClassChild) {
        openChildProfileObservable.onNext(classChild.id)
    }

    private fun openStaffProfile(classStaff: ClassStaff) {
        openStaffProfileObservable.onNext(classStaff.id)
    }

    // Hides the options at once when nothing is selected. Otherwise it loads the status options
    // for the current selection and the group's statuses, and then shows the panel.
    private fun shouldDisplayOptions() {
        if (hasSelection().not()) {
            hideOptionsObservable.onNext(false)
            return
        }
        // The params carry the live selection lists, not copies.
        val params = Params(
            "selected_children" to selectedChildren,
            "selected_staff" to selectedStaff,
            "class_statuses" to groupSettings?.statuses
        )
        subscribeSingle(loadStatusOptions.getSingle(params), { statusOptions: List<StatusReport> ->
            if (selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty()) {
                canViewOwnProfile = false
                if (selectedStaff.size == 1 && userId == selectedStaff.first().id) canViewOwnProfile =
                    true
                showOptionsObservable.onNext(
                    ShowOptionsInput(
                        selectedChildren,
                        selectedStaff,
                        statusOptions,
                        canViewOwnProfile || canViewEmployeeProfile
                    )
                )
                // On a tablet with the statuses panel open, a selection that includes staff
                // reopens the status alert straight away with the new selection.
                if (isTablet && statusesOptionsVisible && selectedStaff.isNotEmpty()) onReportStatusClicked()
            } else {
                hideOptionsObservable.onNext(false)
            }
        }, { e: Throwable ->
            logError(this, "Error loading  )status options", e)
        })
    }

    private fun hasSelection() = (selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty())

    // Publishes the header, keeps unsorted copies in allChildren and allStaff, publishes the
    // sorted lists and totals, and then clears the selection. The clear comes last so the new
    // member objects start unselected and nothing from the previous load stays in the selection
    // lists. As a result, each list is emitted twice.
    private fun onGroupDetailsLoaded(groupDetails: GroupsDetails) {

        groupDetailsObservable.onNext(groupDetails.mapFromWith(groupOverViewModelMapper))

        groupDetails.currentChildren.also {
            allChildren = ArrayList(it)
            publishUpdatedChildren(it)
        }
        groupDetails.staff.also {
            allStaff = ArrayList(it)
            publishUpdatedStaff(it)
        }
        totalCurrentChildrenObservable.onNext(groupDetails.totalCurrentChildren)
        totalStaffObservable.onNext(groupDetails.totalStaff)
        onSelectAllChildren(false)
        onSelectAllStaff(false)
    }

    // Stores the user's id before calling onSuccess, so the callback already sees the current
    // userId. On error only the message is shown and onSuccess does not run.
    fun getCurrentUser(onSuccess: () -> Unit) {
        getLoggedInUser().subscribeBy(
            onSuccess = {
                this.userId = it.id
                onSuccess()
            },
            onError = {
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    // Sends the selected members' ids, comma-joined, with the current time as both bounds. An
    // empty result lets check-in go ahead; otherwise the user is shown the names and vacation ids
    // so the overlap can be resolved.
    fun checkVacationsOverLapping() {
        setLoadingVisible(true)
        val children = toCommaSeparated(selectedChildren.map { it.id })
        val staffs = toCommaSeparated(selectedStaff.map { it.id })
        val request =
            CheckVacationsOverLapping.buildCheckOverLappingRequest(
                children, staffs, now(),
                now()
            )
        subscribeSingle(
            checkVacationsLapping.getSingle(
                Params(
                    "check_over_lapping_request" to request
                )
            ),
            {
                setLoadingVisible(false)
                if (it.children.isEmpty() && it.employees.isEmpty()) {
                    checkInObservable.onNext(Pair(selectedChildren, selectedStaff))
                } else {
                    val names = getUsersNames(it)
                    // Vacation ids, not member ids, are joined here, because cancelVacation
                    // deletes the vacations themselves.
                    val children = toCommaSeparated(it.children.map { it.vacationID })
                    val staffs = toCommaSeparated(it.employees.map { it.vacationID })
                    vacationOverlappingObservable.onNext(Triple(names, children, staffs))
                }
            },
            {
                setLoadingVisible(false)
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    // Lists the children's names first and then the employees', comma-joined.
    private fun getUsersNames(vacationsOverlappingModel: VacationsOverlappingModel): String {
        val vacationUsers = ArrayList<UserVacationModelResponse>()
        vacationUsers.addAll(vacationsOverlappingModel.children)
        vacationUsers.addAll(vacationsOverlappingModel.employees)
        return toCommaSeparated(vacationUsers.map { it.fullName })
    }

    // Reverses the comma join from checkVacationsOverLapping. The empty check matters because
    // "".split(",") yields [""]; without it, an empty id would be sent. On success, check-in
    // proceeds with the current selection.
    fun cancelVacation(childrenVacationIDs: String, staffVacationIDs: String) {
        setLoadingVisible(true)
        val childrenVacations = if (childrenVacationIDs.isNotEmpty()) childrenVacationIDs.split(",") else emptyList()
        val staffVacations = if (staffVacationIDs.isNotEmpty()) staffVacationIDs.split(",") else emptyList()
        val request =
            CancelVacation.buildMultiDeleteVacationRequest(
                childrenVacations,
                staffVacations
            )
        subscribeSingle(
            cancelChildVacation.getSingle(CancelVacationParams(request)),
            { baseResult: BaseResult ->
                setLoadingVisible(false)
                checkInObservable.onNext(Pair(selectedChildren, selectedStaff))
            }, { error: Throwable ->
                setLoadingVisible(false)
                val errorMessage = error.getErrorMessage()
                when (error) {
                    is UserDoesNotExistException -> notifyError(errorMessage, 0)
                    is ParseResponseException -> notifyError(errorMessage, 0)
                    else -> notifyError(errorMessage, 0)
                }
            }
        )
    }

    // A missing "edit_class" key counts as not granted.
    fun checkIfCanViewClassSettings() {
        isPermissionsGranted(listOf("edit_class")) {
            canEmployeeViewClassDetailsObservable.onNext(it["edit_class"] ?: false)
        }
    }

    // Same decision table as onCommentsClicked, with status texts, but the live lists are posted
    // rather than copies. Example: without permission and with staff [X, me] only, it posts true
    // plus the "only add your status" notice with the discarded suffix. When the current user is
    // absent it posts false with the bare text.
    fun onReportStatusClicked() {
        if (canReportStatusToOtherStaff)
            statusesAlertLiveData.postValue(
                Pair(
                    true,
                    Triple("", selectedChildren, selectedStaff)
                )
            )
        else {
            when {
                selectedChildren.isEmpty() && selectedStaff.isNotEmpty() -> {
                    if (selectedStaff.size == 1 && selectedStaff.first().id == userId)
                        statusesAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple("", selectedChildren, selectedStaff)
                            )
                        )
                    else if (selectedStaff.any { it.id == userId })
                        statusesAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_add_your_status) + ". " + getString(
                                        R.string.statuses_discarded
                                    ), selectedChildren, selectedStaff
                                )
                            )
                        )
                    else {
                        statusesAlertLiveData.postValue(
                            Pair(
                                false,
                                Triple(
                                    getString(R.string.only_add_your_status),
                                    selectedChildren,
                                    selectedStaff
                                )
                            )
                        )
                    }
                }
                // Children and staff together always proceed here, as in the comments alert. Only
                // the notice changes with the current user's place in the staff selection.
                selectedChildren.isNotEmpty() && selectedStaff.isNotEmpty() -> {
                    if (selectedStaff.size == 1 && selectedStaff.first().id == userId)
                        statusesAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple("", selectedChildren, selectedStaff)
                            )
                        )
                    else if (selectedStaff.any { it.id == userId })
                        statusesAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_add_your_status_and_children) + ". " + getString(
                                        R.string.statuses_discarded
                                    ), selectedChildren, selectedStaff
                                )
                            )
                        )
                    else
                        statusesAlertLiveData.postValue(
                            Pair(
                                true,
                                Triple(
                                    getString(R.string.only_add_status_for_children) + ". " + getString(
                                        R.string.statuses_discarded
                                    ), selectedChildren, selectedStaff
                                )
                            )
                        )
                }
                else -> {
                    // Only children, or nothing, is selected; it proceeds with no notice.
                    statusesAlertLiveData.postValue(
                        Pair(
                            true,
                            Triple("", selectedChildren, selectedStaff)
                        )
                    )
                }
            }
        }
    }

    // Without permission to report for other staff, every staff member other than the current user
    // is removed from the selection and has its flag cleared. With the permission, nothing
    // changes. onSuccess receives the live selection lists, and the default callback does nothing.
    fun updateListSelection(onSuccess: (List<ClassChild>, List<ClassStaff>) -> Unit = { _: List<ClassChild>, _: List<ClassStaff> -> }) {
        // without permission to report for other staff only the current user stays selected
        if (canReportStatusToOtherStaff.not()) {
            if (selectedStaff.isNotEmpty()){
                selectedStaff.removeAll { it.id != userId }
                staff.forEach {
                    if (it.id != userId){
                        it.isSelected = false
                    }
                }
            }
            // Republishes even when no staff were selected, so the staff list is re-emitted on
            // every call made without the permission.
            publishUpdatedStaff(staff)
        }
        onSuccess(selectedChildren, selectedStaff)
    }

    // Only stores the id; it triggers no load.
    fun updateGroupId(id: String) {
        this.groupId = id
    }

    // Passes the live selection lists to the switch-classes screen.
    fun onSwitchClick() {
        showSwitchClassesScreenObservable.onNext(Pair(selectedChildren, selectedStaff))
    }

    // This default is not one of the selectionList entries; it only labels the sheet when no
    // preset is active.
    private fun getDefaultSelectionType() =
        SelectionModel(getString(R.string.select), SelectionModel.Type.NONE.value)

    // first throws NoSuchElementException if no entry is checked. A_Z is built checked, so the
    // default is A to Z.
    private fun getDefaultSorting() = sortingList.first { it.isChecked }

    // Report keys produced by mapKey and passed on by onStatusClick.
    companion object {
        const val REPORT_CHECK_IN = "check_in"
        const val REPORT_CHECK_OUT = "check_out"
        const val REPORT_WAKE_UP = "wake_up"
        const val REPORT_SLEEP = "sleep"
        const val REPORT_MOOD = "moode"
        const val REPORT_OUCH = "ouch"
        const val REPORT_TOILET = "toilet"
        const val REPORT_MEAL = "meal"
        const val REPORT_TRIP = "trip"
        const val REPORT_BUS = "bus"
        const val REPORT_MEETING = "meeting"
        const val REPORT_VACATION = "vacation"
        const val REPORT_SICK = "sick"
        const val REPORT_HAS_CHILD_SICK = "has_child_sick"
    }

    // Everything the options panel needs: the selected members (live lists), the status options
    // available for them, and whether the profile action is offered.
    class ShowOptionsInput(
        var selectedChildren: List<ClassChild>,
        var selectedStaff: List<ClassStaff>,
        var statusOptions: List<StatusReport>,
        var canViewEmployeeProfile:Boolean
    )

    // Hands every dependency through to the view model so that ViewModelProvider can build it.
    class Factory constructor(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadGroupDetails: BaseSingleUseCase<GroupsDetails, LoadGroupDetailsParams>,
        private val loadGroupSettings: BaseSingleUseCase<GroupsModel, LoadGroupSettingsParams>,
        private val loadGroupStatusDetails: BaseSingleUseCase<GroupsDetails, LoadGroupStatusDetailsParams>,
        private val loadStatusOptions: SingleUseCase<List<StatusReport>>,
        private val statusUpdatedObservable: IStatusUpdatedObservable,
        private val editChildViewObservable: IEditChildObservable,
        private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
        private val childStateObservable: IChildStateObservable,
        private val childRecipientModelMapper: ModelMapper<ClassChild, RecipientView>,
        private val staffRecipientModelMapper: ModelMapper<ClassStaff, RecipientView>,
        private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
        private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
        private val groupOverViewModelMapper: ModelMapper<GroupsDetails, OverviewDetails>,
        private val groupStateObservable: IGroupStatusObservable,
        private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
        private val dateFormatter: DateFormatter
    ) : ViewModelProvider.Factory {
        // Rejects any class this type cannot be assigned to, which is what makes the unchecked
        // cast to T valid for the classes that are accepted.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(GroupOverviewViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return GroupOverviewViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadGroupDetails,
                loadGroupSettings,
                loadGroupStatusDetails,
                loadStatusOptions,
                statusUpdatedObservable,
                editChildViewObservable,
                editEmployeeViewObservable,
                childStateObservable,
                childRecipientModelMapper,
                staffRecipientModelMapper,
                checkVacationsLapping,
                cancelChildVacation,
                groupOverViewModelMapper,
                groupStateObservable,
                checkSettingsEnabled,
                dateFormatter
            ) as T
        }
    }
}
