/*
 * Validates the name, then calls the create use case with the trimmed name, the level and the
 * institute id the caller passes in. Success emits the new role id followed by two navigation
 * events. Failure hides loading and reports the error with a retry code.
 */
package eu.soldebex.android.app.roles.createrole.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * Creates a role with the given name; once created, its permissions are shown.
 */
class CreateRoleViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callCreateRole: BaseSingleUseCase<CreateRole>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { ROLE_NAME }

    enum class NavigationEvent { ROLE_LIST, PERMISSIONS, CLOSE }

    val fullScreenLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    /**
     * Emits the new role's id before any navigation event.
     */
    val creatRoleSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
    }

    /**
     * Unlike cloning, the institute id comes from the caller rather than from a
     * current-institution lookup.
     */
    fun createRole(roleName: String, roleLevel: Int, instituteId: String) {
        if (roleName.isBlank()) {
            // A blank name, such as only spaces, stops here with the required message; no request
            // is made and loading never shows.
            validationErrorObservable.onNext(InputField.ROLE_NAME to getString(R.string.required_message))
            return
        }
        fullScreenLoadingVisibleObservable.onNext(true)
        // On success, CLOSE is emitted before PERMISSIONS, so a subscriber sees the close request
        // first.
        subscribeSingle(
            callCreateRole.getSingle(Params("role_name" to roleName.trim(), "role_level" to roleLevel, "institute_id" to instituteId)),
            onSuccess = {
                fullScreenLoadingVisibleObservable.onNext(false)
                creatRoleSuccessObservable.onNext(it.id)
                navigationEventObservable.onNext(NavigationEvent.CLOSE)
                navigationEventObservable.onNext(NavigationEvent.PERMISSIONS)
            },
            onError = {
                fullScreenLoadingVisibleObservable.onNext(false)
                notifyError(getErrorMessage(it), PresentationError.ERROR_TEXT_RETRY)
            }
        )
    }
}
