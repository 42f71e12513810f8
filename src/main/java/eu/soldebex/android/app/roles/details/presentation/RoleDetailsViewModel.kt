/*
 * Backs a role details screen: it loads the permission groups and one role, marks which
 * permissions the role holds, and pushes the result, loading state and edit and delete rights to
 * the screen through PublishSubjects. loadDetails first checks the two role permissions, then
 * chains loadPermissions into loadRole so the role mapping can mark the already mapped groups.
 * roleDetailsModel, roleId and roleLevel are shared state that loadDetails fills and that
 * showEditRole, deleteRole, saveRolePermissions and onDeleteRoleSuccess read later, so a load
 * should come before those calls. Renames and saves work on this cached model instead of
 * reloading.
 */
package eu.soldebex.android.app.roles.details.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.RoleDoesNotExistException
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.permissions.presentation.PermissionsGroupView
import eu.soldebex.android.app.roles.details.flow.RoleDetailsFlow
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates.observable

class RoleDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadRole: SingleUseCase<Role>,
    private val roleModelMapper: ModelMapper<Role, RoleView>,
    private val loadPermissions: SingleUseCase<List<PermissionsGroup>>,
    private val permissionsModelMapper: ModelMapper<PermissionsGroup, PermissionsGroupView>,
    private val saveRolePermissions: CompletableUseCase,
    private val deleteRole: CompletableUseCase,
    var roleDetailsFlow: RoleDetailsFlow
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * PublishSubjects do not replay, so a subscriber that attaches after an emission misses it;
     * this is why loadDetails re-emits the cached model when nothing has to be fetched.
     */
    val roleDetailsObservable: PublishSubject<RoleDetailsModel> = PublishSubject.create()
    val fullScreenLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val saveRolePermissionsSuccessObservable: PublishSubject<Boolean> = PublishSubject.create()
    val editRoleSuccessObservable: PublishSubject<RoleView> = PublishSubject.create()
    val deleteRoleSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val canDeleteRoleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val canEditRoleObservable: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * The observer runs on every assignment, even of an equal model, but not for the initial
     * default, so the screen only ever receives models set after construction.
     */
    private var roleDetailsModel: RoleDetailsModel by observable(RoleDetailsModel()) { _, _, model ->
        roleDetailsObservable.onNext(model)
    }
    /**
     * Keeps the base class behaviour and also reports the state on
     * fullScreenLoadingVisibleObservable.
     */
    override fun setFullScreenLoadingVisible(visible: Boolean) {
        super.setFullScreenLoadingVisible(visible)
        fullScreenLoadingVisibleObservable.onNext(visible)
    }
    /**
     * Like canDeleteRole, this emits on each assignment, which happens once per load in
     * notifyGrantedPermissions.
     */
    private var canEditRole: Boolean by observable(false) { _, _, canEdit ->
        canEditRoleObservable.onNext(canEdit)
    }

    /**
     * Holds the id of the last role that was requested, which loadDetails compares to decide
     * whether it may reuse the cached model.
     */
    private var roleId: String = ""
    private var roleLevel: Int = 0

    private var canDeleteRole: Boolean by observable(false) { _, _, canDelete ->
        canDeleteRoleObservable.onNext(canDelete)
    }

    override fun start(args: Map<String, Any>) {

    }

    /**
     * Only the id is compared, not the level. For example, a second call with the same id and
     * forceUpdate false only re-emits roleDetailsModel, which is still the default if the first
     * load has not finished. Any other call stores the id and level and runs a full load with the
     * loading indicator shown.
     */
    fun loadDetails(roleId: String, roleLevel: Int, forceUpdate: Boolean, instituteId: String? = null) {
        if (this.roleId == roleId && !forceUpdate) {
            roleDetailsObservable.onNext(roleDetailsModel)
        } else {
            this.roleId = roleId
            this.roleLevel = roleLevel
            loadDetails(roleId, roleLevel, forceUpdate, true, instituteId)
        }
    }

    /**
     * The role level sent here is the one stored by the last loadDetails, not a parameter of this
     * method.
     */
    fun deleteRole(roleId: String, instituteId: String) {
        setFullScreenLoadingVisible(true)

        subscribeCompletable(
            deleteRole.getCompletable(
                Params(
                    "role_id" to roleId, "role_level" to roleLevel,
                    "institute_id" to instituteId
                )
            ),
            {
                setFullScreenLoadingVisible(false)
                onDeleteRoleSuccess()
            },
            {
                setFullScreenLoadingVisible(false)
                // Each error type ends in onLoadError, which hides the list loading state and
                // shows the message or the generic string.
                when (it) {
                    is NotAuthorizedException -> onLoadError(it)
                    is RoleDoesNotExistException -> onLoadError(it)
                    else -> onLoadError(it)
                }
            }
        )
    }

    fun showRoleUsers(role: RoleView) {
        // A role with zero users opens nothing.
        if (role.usersCount > 0) roleDetailsFlow.showRoleUsers(role)
    }

    /**
     * The result callback of the open edit dialog, which the details screen gives again to the
     * dialog that a recreation restores without it.
     */
    var onEditRoleResult: (resultCode: Int, roleName: String) -> Unit = { _, _ -> }
        private set

    /**
     * The callback is replaced on every call and captures the role given here; the result code is
     * ignored. On a result it rebuilds the model with the new name and the existing permissions,
     * which emits it through the delegate, and it also emits the renamed role.
     */
    fun showEditRole(role: RoleView) {
        onEditRoleResult = { _, roleName ->
            roleDetailsModel =
                RoleDetailsModel(
                    role = role.copy(name = roleName),
                    permissions = roleDetailsModel.permissions
                )
            editRoleSuccessObservable.onNext(role.copy(name = roleName))
        }
        // The stored roleId and roleLevel are passed, so the dialog edits the role last loaded by
        // loadDetails.
        roleDetailsFlow.showEditRole(
            roleId,
            roleLevel,
            role.instituteId,
            role.name,
            onEditRoleResult
        )
    }

    private fun loadDetails(
        roleId: String,
        roleLevel: Int,
        forceUpdate: Boolean,
        showLoading: Boolean,
        instituteId: String? = null
    ) {
        // The public loadDetails always passes true for showLoading, so the indicator is shown on
        // every full load.
        setLoadingVisible(forceUpdate || showLoading)

        // The rest of the load runs in the callback, which receives a map from each requested
        // permission name to whether it is granted.
        isPermissionsGranted(
            getPermissionsForRoleLevel(roleLevel)
        ) { permissions ->
            notifyGrantedPermissions(roleLevel, permissions)

            // Permissions are fetched before the role because mapRoleView needs them; an error in
            // either step reaches onLoadError.
            val singleLoadDetails = loadPermissions(forceUpdate)
                .flatMap { permissions ->
                    loadRole(roleId, roleLevel, permissions, forceUpdate, instituteId)
                }

            subscribeSingle(
                singleLoadDetails,
                {
                    // Assigning the model emits it to roleDetailsObservable before the loading
                    // indicator is hidden.
                    roleDetailsModel = it
                    setLoadingVisible(false)
                },
                { onLoadError(it) }
            )
        }
    }

    /**
     * A name that is missing from the map counts as not granted.
     */
    private fun notifyGrantedPermissions(roleLevel: Int, permissions: Map<String, Boolean>) {
        if (roleLevel == 0) {
            canDeleteRole = permissions["delete_company_role"] ?: false
            canEditRole = permissions["edit_company_role"] ?: false
        } else {
            canDeleteRole = permissions["delete_company_role"] ?: false
            canEditRole = permissions["edit_company_role"] ?: false
        }
    }

    private fun getPermissionsForRoleLevel(roleLevel: Int): List<String> {
        return if (roleLevel == 0) {
            listOf ("delete_company_role", "edit_company_role")
        } else {
            listOf ("delete_company_role", "edit_company_role")
        }
    }

    private fun loadPermissions(forceUpdate: Boolean): Single<List<PermissionsGroupView>> {
        return loadPermissions.getSingle()
            .flatMap { mapPermissions(it) }

    }

    private fun mapPermissions(permissions: List<PermissionsGroup>): Single<List<PermissionsGroupView>> {
        // fromCallable turns an exception thrown by the mapper into an error of the Single instead
        // of throwing it at subscription.
        return Single.fromCallable {
            permissions.map { permissionsModelMapper.mapFrom(it) }
        }
    }

    private fun loadRole(
        roleId: String,
        roleLevel: Int,
        permissions: List<PermissionsGroupView>,
        forceUpdate: Boolean,
        instituteId: String? = null
    ): Single<RoleDetailsModel> {
        // institute_id may be null when the caller did not give one.
        return loadRole.getSingle(
            Params("role_id" to roleId, "role_level" to roleLevel,
                "institute_id" to instituteId)
        )
            .flatMap { mapRole(it) }
            .flatMap { mapRoleView(it, permissions) }
    }

    private fun mapRole(role: Role): Single<RoleView> {
        return Single.fromCallable {
            roleModelMapper.mapFrom(role)
        }
    }

    // Marks every permission already granted to the role as checked
    private fun mapRoleView(role: RoleView, permissions: List<PermissionsGroupView>): Single<RoleDetailsModel> {
        // The checked flags are set on the given view objects themselves and never cleared. For
        // example, groups holding ids a and b with a role holding b leave only b checked.
        return Single.fromCallable {

            for (permissionsGroup in permissions) {
                for (permission in permissionsGroup.permissions) {
                    for (rolePermission in role.permissions) {
                        if (permission.id == rolePermission.id) {
                            permission.checked = true
                        }
                    }
                }
            }

            RoleDetailsModel(role = role, permissions = permissions)
        }
    }

    /**
     * Used for load and delete errors; both pass code 0 to notifyError.
     */
    private fun onLoadError(throwable: Throwable) {
        setLoadingVisible(false)
        notifyError(throwable.message ?: getString(R.string.an_error_has_occured_please_try_again), 0)
    }

    /**
     * The roleId and roleLevel sent are the parameters of this call, not the stored ones.
     */
    fun saveRolePermissions(roleId: String, roleLevel: Int, instituteId: String) {
        setFullScreenLoadingVisible(true)

        // Flattens every group of the cached model and keeps the checked entries; groups [a
        // checked, b] and [c checked] give the list [a, c], each with its name as label.
        val idPermissionList = roleDetailsModel.permissions
            .flatMap { permissionsGroup ->
                permissionsGroup.permissions
            }
            .filter {
                it.checked
            }
            .map {
                Permission(
                    id = it.id,
                    label = it.name
                )
            }

        saveRolePermissions.getCompletable(
            Params("role_id" to roleId, "permissions_id_list" to idPermissionList,
                "role_level" to roleLevel, "institute_id" to instituteId))
            .subscribeBy(
                onError = this::onSaveRolePermissionsError,
                onComplete = this::onSaveRolePermissionsSuccess
            )
    }

    private fun onSaveRolePermissionsSuccess() {
        setFullScreenLoadingVisible(false)
        saveRolePermissionsSuccessObservable.onNext(true)
    }

    /**
     * The error is logged before the screen is told.
     */
    private fun onSaveRolePermissionsError(throwable: Throwable) {
        logError(this, throwable.message ?:
        getString(R.string.an_error_has_occured_please_try_again), throwable)

        setFullScreenLoadingVisible(false)
        // Missing-role and authorization errors are reported with code 0, any other error with
        // code 1.
        when (throwable) {
            is RoleDoesNotExistException -> notifyError(throwable.message
                ?: getString(R.string.an_error_has_occured_please_try_again), 0)
            is NotAuthorizedException -> notifyError(throwable.message
                ?: getString(R.string.an_error_has_occured_please_try_again), 0)
            else -> notifyError(throwable.message
                ?: getString(R.string.an_error_has_occured_please_try_again), 1)

        }
    }

    private fun onDeleteRoleSuccess() {
        // The message depends on the users of the cached role, so it reflects the last load and
        // not the state on the server.
        val successMessage = if (roleDetailsModel.role.roleUsers.isNotEmpty()) {
            getString(R.string.delete_role_with_users_success)
        } else {
            getString(R.string.delete_role_success)
        }
        deleteRoleSuccessObservable.onNext(successMessage)
    }

}
