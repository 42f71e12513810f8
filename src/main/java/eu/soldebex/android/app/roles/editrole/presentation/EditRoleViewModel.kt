/*
 * Validates a new role name and sends it to the edit use case. A blank name emits the required
 * message and makes no call. Otherwise the full-screen loader is shown, the trimmed name is sent,
 * and on completion the same trimmed name is emitted for the dialog. On failure the loader is
 * hidden and the error message goes to notifyError.
 */
package eu.soldebex.android.app.roles.editrole.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * Renames a role.
 */
class EditRoleViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callEditRole: BaseCompletableUseCase
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * PublishSubjects, so only observers subscribed at emission time receive an event.
     */
    val validationErrorObservable: PublishSubject<String> = PublishSubject.create()
    val editRoleSuccessObservable: PublishSubject<String> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
    }

    fun editRole(roleId: String, roleLevel: Int, instituteId: String, roleName: String) {
        // For example, "   " is blank and only produces the message, while " Admin " passes and is
        // sent as "Admin".
        if (roleName.isBlank()) {
            validationErrorObservable.onNext(getString(R.string.required_message))
            return
        }
        setFullScreenLoadingVisible(true)
        subscribeCompletable(
            callEditRole.getCompletable(Params("role_id" to roleId, "role_level" to roleLevel, "institute_id" to instituteId, "role_name" to roleName.trim())),
            onComplete = {
                setFullScreenLoadingVisible(false)
                editRoleSuccessObservable.onNext(roleName.trim())
            },
            onError = {
                setFullScreenLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }
}
