/*
 * Drives the password-change form. changePassword first checks locally that all three fields are
 * filled, then runs the use case with the ChangePassword under the "change_password" key. On
 * success it emits the server's message, with null mapped to an empty string, on
 * changePasswordObservable. Server field errors go to validationErrorObservable as field-message
 * pairs, and any other failure goes to the base error channel. refreshAccessToken is a separate
 * step, and its completion is signalled on tokenRefreshedSuccesObservable.
 */
package eu.soldebex.android.app.accountsettings.change.password.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChangePassword
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

class ChangePasswordViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val changePassword: BaseSingleUseCase<String?>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { CURRENT_PASSWORD, NEW_PASSWORD, CONFIRM_PASSWORD }

    val changePasswordObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Emits true only from onComplete; this call passes no failure handler of its own.
     */
    val tokenRefreshedSuccesObservable: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
    }

    fun changePassword(changePassword: ChangePassword) {
        // Local errors have already been emitted by this point, so while any field is blank,
        // neither the loading indicator nor the request starts.
        if (!isValid(changePassword)) return
        setLoadingVisible(true)
        subscribeSingle(
            this.changePassword.getSingle(Params("change_password" to changePassword)).map { it ?: "" },
            onSuccess = {
                setLoadingVisible(false)
                changePasswordObservable.onNext(it)
            },
            onError = {
                setLoadingVisible(false)
                // Server validation errors go to their fields; any other failure is shown as text.
                val fieldErrors = (it as? ValidationErrorsException)?.validationErrors
                    ?.mapNotNull { error -> inputFieldOf(error.field)?.let { field -> field to error.errorMsg } }
                if (fieldErrors.isNullOrEmpty()) notifyError(getErrorMessage(it), PresentationError.ERROR_TEXT)
                else fieldErrors.forEach { error -> validationErrorObservable.onNext(error) }
            }
        )
    }

    fun refreshAccessToken() {
        subscribeCompletable(refreshToken(), onComplete = { tokenRefreshedSuccesObservable.onNext(true) })
    }

    /**
     * Collects every blank field instead of stopping at the first, so an all-blank form emits
     * three errors, one per field, before returning false.
     */
    private fun isValid(changePassword: ChangePassword): Boolean {
        val errors = mutableListOf<Pair<InputField, String>>()
        if (changePassword.current_password.isBlank()) errors.add(InputField.CURRENT_PASSWORD to getString(R.string.required_message))
        if (changePassword.new_password.isBlank()) errors.add(InputField.NEW_PASSWORD to getString(R.string.required_message))
        if (changePassword.confirm_password.isBlank()) errors.add(InputField.CONFIRM_PASSWORD to getString(R.string.required_message))
        errors.forEach { validationErrorObservable.onNext(it) }
        return errors.isEmpty()
    }

    /**
     * Unknown names give null and are dropped by mapNotNull, so a response whose errors all name
     * unknown fields falls back to the plain error text.
     */
    private fun inputFieldOf(field: String): InputField? = when (field) {
        "current_password" -> InputField.CURRENT_PASSWORD
        "new_password" -> InputField.NEW_PASSWORD
        "confirm_password" -> InputField.CONFIRM_PASSWORD
        else -> null
    }
}
