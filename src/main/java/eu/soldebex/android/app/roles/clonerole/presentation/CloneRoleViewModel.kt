/*
 * Validates the new name, then resolves the current institution and calls the clone use case with
 * the source role id, the trimmed name and that institution's id. On success it stores the new id
 * on CloneRoleDialog, emits it and asks for the permissions screen. On failure it hides loading
 * and reports the error.
 */
package eu.soldebex.android.app.roles.clonerole.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * Copies a role with its permissions under a new name; the copy's permissions are shown next.
 */
class CloneRoleViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callCloneRole: BaseSingleUseCase<CloneRole>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { ROLE_NAME }

    enum class NavigationEvent { ROLE_LIST, PERMISSION }

    /**
     * Subjects the screen subscribes to; events sent with no subscriber present are lost.
     */
    val fullScreenLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val cloneRoleSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
    }

    fun cloneRole(roleId: String, roleName: String) {
        // A blank name, such as three spaces, stops here with a required-field error and no
        // loading shown; otherwise " Tutor " is sent as "Tutor".
        if (roleName.isBlank()) {
            validationErrorObservable.onNext(InputField.ROLE_NAME to getString(R.string.required_message))
            return
        }
        fullScreenLoadingVisibleObservable.onNext(true)
        // Loading is already showing while the institution is resolved, and the request is built
        // only inside this callback.
        getCurrentInstitute { institute ->
            subscribeSingle(
                callCloneRole.getSingle(Params("role_id" to roleId, "role_name" to roleName.trim(), "institution_id" to institute.id)),
                onSuccess = {
                    fullScreenLoadingVisibleObservable.onNext(false)
                    CloneRoleDialog.createdRoleId = it.id
                    cloneRoleSuccessObservable.onNext(it.id)
                    navigationEventObservable.onNext(NavigationEvent.PERMISSION)
                },
                onError = {
                    fullScreenLoadingVisibleObservable.onNext(false)
                    notifyError(getErrorMessage(it), 0)
                }
            )
        }
    }
}
