/*
 * start checks the link once and then either shows the form or emits a navigation event.
 * resetPassword checks its input locally before any server call, then sends the password with the
 * token parsed from the link. Each server call turns loading on before subscribing and turns it
 * off in both callbacks, and results reach the fragment only through LiveData and navigation
 * events.
 */
package eu.soldebex.android.app.user.auth.password.reset.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.CheckLinkExpiredParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.ResetPasswordParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Checks the reset password link, then sets the new password, which also signs the account in.
 * An expired link leads to requesting a new one for the account's email; a link that can't be
 * read leads to the forgot password screen.
 */
class ResetPasswordViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val link: String,
    private val checkResetPasswordLink: CompletableUseCase<CheckLinkExpiredParams>,
    private val resetPassword: CompletableUseCase<ResetPasswordParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * These are the navigation ids ResetPasswordFragment.onNavigationEvent reads. Changing one
         * means changing that fragment's when.
         */
        const val NAV_HOME = 0
        const val NAV_REQUEST_NEW_LINK = 1
        const val NAV_FORGOT_PASSWORD = 2
        /**
         * A 5-character password fails with the too-short message; 6 characters passes.
         */
        const val MIN_PASSWORD_LENGTH = 6

        /**
         * errorCode of the CustomException for an expired link; its message is the account's email.
         */
        const val ERROR_LINK_EXPIRED = 410
    }

    /**
     * Receives true only after a successful link check; nothing ever posts false.
     */
    val resetPasswordFormVisible = MutableLiveData<Boolean>()

    /**
     * The token is the link's "token" parameter, or its last path segment.
     */
    private val token: String
        get() = if (link.contains("token=")) link.substringAfter("token=").substringBefore('&') else link.substringAfterLast('/')

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        // The full link is checked as given; only resetPassword uses the parsed token.
        subscribeCompletable(checkResetPasswordLink.getCompletable(CheckLinkExpiredParams(link)), {
            setLoadingVisible(false)
            resetPasswordFormVisible.postValue(true)
        }, {
            setLoadingVisible(false)
            // Only a CustomException with errorCode 410 counts as expired. Every other failure,
            // including a network error, leads to the forgot password screen.
            if ((it as? CustomException)?.errorCode == ERROR_LINK_EXPIRED) {
                notifyNavigationEvent(NavigationEvent(NAV_REQUEST_NEW_LINK, it.message.orEmpty()))
            } else {
                notifyNavigationEvent(NavigationEvent(NAV_FORGOT_PASSWORD))
            }
        })
    }

    fun resetPassword(password: String, confirmation: String) {
        val errors = mutableListOf<ValidationError>()
        // The checks run in order and stop at the first failure, so at most one error is reported.
        // For example, "" gives required, "abc" gives too short, and "abcdef" with confirmation
        // "abcdeg" gives a mismatch on the confirmation field.
        when {
            password.isEmpty() -> errors.add(ValidationError("password", getString(R.string.required_message)))
            password.length < MIN_PASSWORD_LENGTH ->
                errors.add(ValidationError("password", getString(R.string.activate_account_password_too_short)))
            password != confirmation ->
                errors.add(ValidationError("password_confirmation", getString(R.string.reset_password_mismatch)))
        }
        if (errors.isNotEmpty()) {
            notifyValidationErrorsObservers(errors)
            return
        }

        setLoadingVisible(true)
        // The token is taken from link here. A link ending "?token=ab12&lang=en" gives "ab12", and
        // a link ending "/reset/ab12" also gives "ab12".
        subscribeCompletable(resetPassword.getCompletable(ResetPasswordParams(password, token)), {
            setLoadingVisible(false)
            // NAV_HOME leads the fragment to PasswordFlow.openHome, which starts the landing page
            // and finishes the activity.
            notifyNavigationEvent(NavigationEvent(NAV_HOME))
        }, {
            setLoadingVisible(false)
            if (it is ValidationErrorsException && it.validationErrors.isNotEmpty()) {
                // Server field errors keep their own field names. The fragment puts
                // "password_confirmation" under that input and every other name under the password
                // input.
                notifyValidationErrorsObservers(it.validationErrors.map { error -> ValidationError(error.field, error.errorMsg) })
            } else {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        })
    }
}
