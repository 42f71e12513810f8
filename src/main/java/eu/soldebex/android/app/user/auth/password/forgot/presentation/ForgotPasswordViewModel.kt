/*
 * Checks the typed email or mobile number, sends it through the forget password use case and
 * reports the result. Results go out through BaseViewModel's loading, error and validation
 * channels, plus requestSuccessLiveData. A blank entry is rejected locally and never reaches the
 * server.
 */
package eu.soldebex.android.app.user.auth.password.forgot.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.ForgotPasswordParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Asks for a reset password link, sent to the email or the mobile number typed in.
 */
class ForgotPasswordViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callForgetPassword: BaseSingleUseCase<BaseResult, ForgotPasswordParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The server's confirmation that the link is on its way.
     */
    val requestSuccessLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        // Nothing to load; the screen waits for the email or mobile number.
    }

    fun requestResetPasswordLink(emailOrMobile: String) {
        val value = emailOrMobile.trim()
        if (value.isEmpty()) {
            notifyValidationErrorsObservers(listOf(ValidationError("email_or_mobile", getString(R.string.required_message))))
            return
        }
        val params = if (value.contains("@")) ForgotPasswordParams(email = value) else ForgotPasswordParams(mobile = value)

        // Both callbacks turn loading off, so each outcome hides the indicator.
        setLoadingVisible(true)
        subscribeSingle(callForgetPassword.getSingle(params), {
            setLoadingVisible(false)
            // postValue works from any thread. The fragment then shows this message and hides the
            // send button.
            requestSuccessLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            // Server validation errors are collapsed into one error for the single field. An
            // exception with an empty error list falls through to the error dialog instead.
            if (it is ValidationErrorsException && it.validationErrors.isNotEmpty()) {
                notifyValidationErrorsObservers(listOf(ValidationError("email_or_mobile", it.getErrorMessageWithoutField())))
            } else {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        })
    }
}
