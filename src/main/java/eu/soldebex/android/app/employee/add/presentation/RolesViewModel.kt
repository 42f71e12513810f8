/*
 * Holds the roles screen state, which the screen fills through the setters before start. start
 * posts whether saving is possible yet and loads the role sections into one flat list headed by
 * NoAccess. Picks go through setRoleId, which re-evaluates saving. addBtnClicked then creates a
 * new staff member or asks to confirm a role change. confirmRolesChanging removes or assigns the
 * role through RolesDataSource and, on success, updates the held employee and tells the
 * edit-employee publisher.
 */
package eu.soldebex.android.app.employee.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.employee.CreateStaffParams
import com.soldebex.domain.entities.AddStaffRequest
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.roles.RolesDataSource
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Picks the role of a staff member: a new one is created with it, an existing one gets it assigned
 * after confirming the change. "NoAccess" stands for a staff member without a role (no login).
 */
class RolesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadRoles: BaseSingleUseCase<List<RoleSection>, Params>,
    private val createStaff: BaseSingleUseCase<Pair<String, ClassStaff>, CreateStaffParams>,
    private val rolesDataSource: RolesDataSource,
    private val editEmployeeViewPublisher: IEditEmployeeViewPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val NO_ACCESS = "NoAccess"
    }

    /**
     * These LiveData fields are private and handed out through the getters below.
     */
    private val successObservable = MutableLiveData<String>()
    private val loadRolesSuccessObservable = MutableLiveData<MutableList<RoleView>>()
    private val enableSaveLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the confirmation message for a role change.
     */
    private val notifyRoleChanging = MutableLiveData<String?>()

    private var currentRoomId = ""
    private var initialRoomId = ""
    private var staffName = ""
    private var staffMobile: String? = null
    private var staffEmail: String? = null
    /**
     * Copied onto every RoleView built in start.
     */
    private var roleLevel = 2
    /**
     * Both start at NoAccess, so an existing member whose role was never set has no change to
     * save.
     */
    private var roleId: String? = NO_ACCESS
    private var originalRoleId: String? = NO_ACCESS
    private var isNewStaff = true
    private var isEdit = false
    private var employee = EmployeeModelView()

    fun getSuccessObservable(): MutableLiveData<String> = successObservable
    fun getLoadRolesSuccessObservable(): MutableLiveData<MutableList<RoleView>> = loadRolesSuccessObservable
    fun getEnableSaveLiveData(): MutableLiveData<Boolean> = enableSaveLiveData
    fun getNotifyRoleChanging(): MutableLiveData<String?> = notifyRoleChanging

    fun setCurrentRoomId(roomId: String) {
        currentRoomId = roomId
    }

    fun setInitialRoomId(roomId: String) {
        initialRoomId = roomId
    }

    fun setStaffName(name: String) {
        staffName = name
    }

    fun setStaffMobile(mobile: String?) {
        staffMobile = mobile
    }

    fun setStaffEmail(email: String?) {
        staffEmail = email
    }

    fun setRoleLevel(level: Int) {
        roleLevel = level
    }

    /**
     * Unlike setRoleId, this accepts null and leaves the save state alone.
     */
    fun setRoleID(id: String?) {
        roleId = id
    }

    fun getRoleID(): String? = roleId

    fun setOriginalRoleID(id: String?) {
        originalRoleId = id
    }

    fun setNewStaff(newStaff: Boolean) {
        isNewStaff = newStaff
    }

    fun setEdit(edit: Boolean) {
        isEdit = edit
    }

    fun isEdit(): Boolean = isEdit

    fun setEmployeeModelView(employee: EmployeeModelView) {
        this.employee = employee
    }

    /**
     * A role picked in the list; saving is possible once it differs from the original one.
     */
    fun setRoleId(id: String) {
        roleId = id
        // Example: with original "r1" on an existing member, picking "r1" posts false and "r2"
        // posts true; for a new member it is always true.
        enableSaveLiveData.postValue(isNewStaff || id != originalRoleId)
    }

    override fun start(args: Map<String, Any>) {
        // Before any pick, only a new member can be saved.
        enableSaveLiveData.postValue(isNewStaff)
        setLoadingVisible(true)
        subscribeSingle(loadRoles.getSingle(), onSuccess = { sections ->
            setLoadingVisible(false)
            val roles = mutableListOf(RoleView(id = NO_ACCESS, name = getString(R.string.no_access), level = roleLevel))
            sections.flatMap { it.roles }.mapTo(roles) { RoleView(id = it.id, name = it.name, usersCount = it.usersCount, level = roleLevel) }
            loadRolesSuccessObservable.postValue(roles)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun addBtnClicked() {
        // An existing member whose role is unchanged leads to nothing; there is no else branch.
        when {
            isNewStaff -> createStaff()
            // Changing the role of a staff member changes what they may do, so it is confirmed.
            roleId != originalRoleId -> notifyRoleChanging.postValue(getString(R.string.change_staff_role_confirmation_msg))
        }
    }

    fun confirmRolesChanging() {
        // With no role picked the confirmation does nothing.
        val newRoleId = roleId ?: return
        // No access takes the original role away; any other role is assigned.
        val change = if (newRoleId == NO_ACCESS) rolesDataSource.removeInstituteRoleUser(originalRoleId.orEmpty(), employee.id)
        else rolesDataSource.assignInstituteRoleToUser(newRoleId, employee.id)
        setLoadingVisible(true)
        subscribeCompletable(change, onComplete = {
            setLoadingVisible(false)
            originalRoleId = newRoleId
            employee.role = RoleView(id = newRoleId.takeIf { it != NO_ACCESS }.orEmpty())
            editEmployeeViewPublisher.notifyEmployeeStatusChanged(true)
            successObservable.postValue(getString(R.string.save_role_permissions_success))
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun createStaff() {
        // Example: roleId "r2" gives hasLogin true and roleId "r2"; NoAccess or null gives
        // hasLogin false and no role id.
        val withLogin = roleId != null && roleId != NO_ACCESS
        val request = AddStaffRequest(
            classRoomId = currentRoomId,
            fullName = staffName,
            email = staffEmail,
            mobile = staffMobile,
            hasLogin = withLogin,
            roleId = roleId?.takeIf { withLogin }
        )
        setLoadingVisible(true)
        // The institute id is filled into the request once the current institute arrives, and only
        // then is the request sent.
        getCurrentInstitute { institute ->
            request.instituteId = institute.id
            subscribeSingle(createStaff.getSingle(CreateStaffParams(request)), onSuccess = {
                setLoadingVisible(false)
                successObservable.postValue(it.first)
            }, onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        }
    }
}
