/*
 * Holds the users of one role and removes them one at a time. loadRoleUsers copies role.roleUsers
 * into a local list, emits it, and checks the "assign_roles" permission to decide whether removal
 * is allowed. removeRoleUser calls the use case. On success it filters the local list, writes the
 * new list and count back into the passed RoleView, and emits the list and the removed id; when no
 * users remain it also asks to go back to the roles list. The BehaviorSubjects replay their latest
 * value to new subscribers, while the PublishSubjects do not.
 */
package eu.soldebex.android.app.roles.viewroleusers.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleUserView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The users that have a role; a user with the permission to assign roles may take it away from
 * one of them.
 */
class ViewRoleUsersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callRemoveRoleUser: BaseCompletableUseCase
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class NavigationEvent { ROLE_LIST }

    val canRemoveRoleUsersObservable: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val roleUsersObservable: BehaviorSubject<List<RoleUserView>> = BehaviorSubject.create()
    val fullScreenLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val removeRoleUserSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()

    /**
     * Starts empty, so a removal made before loadRoleUsers filters an empty list.
     */
    private var users = listOf<RoleUserView>()

    override fun start(args: Map<String, Any>) {
    }

    fun loadRoleUsers(role: RoleView) {
        users = role.roleUsers
        roleUsersObservable.onNext(users)
        // A missing key counts as not granted, because only an exact true enables removal.
        isPermissionsGranted(listOf("assign_roles")) { canRemoveRoleUsersObservable.onNext(it["assign_roles"] == true) }
    }

    fun removeRoleUser(role: RoleView, userId: String) {
        fullScreenLoadingVisibleObservable.onNext(true)
        subscribeCompletable(
            callRemoveRoleUser.getCompletable(Params("role_id" to role.id, "user_id" to userId, "role_level" to role.level, "institute_id" to role.instituteId)),
            onComplete = {
                fullScreenLoadingVisibleObservable.onNext(false)
                users = users.filter { it.id != userId }
                role.roleUsers = users
                role.usersCount = users.size
                roleUsersObservable.onNext(users)
                removeRoleUserSuccessObservable.onNext(userId)
                if (users.isEmpty()) navigationEventObservable.onNext(NavigationEvent.ROLE_LIST)
            },
            onError = {
                fullScreenLoadingVisibleObservable.onNext(false)
                notifyError(getErrorMessage(it), PresentationError.ERROR_TEXT_RETRY)
            }
        )
    }
}
