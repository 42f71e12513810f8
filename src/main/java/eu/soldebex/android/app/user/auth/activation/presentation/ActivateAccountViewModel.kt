package eu.soldebex.android.app.user.auth.activation.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ActivateAccountParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.privacypolicy.PolicyLinks
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Activates the account of an activation link by setting its password; the terms and privacy
 * policy must be accepted first. A link the server no longer accepts leads to requesting a new one
 * for the account's email.
 */
class ActivateAccountViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val activateAccount: BaseSingleUseCase<ActivateAccountResult, ActivateAccountParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val NAV_HOME = 0
        const val MIN_PASSWORD_LENGTH = 6

        /**
         * errorCode of the CustomException for a link of an account that is already active; its
         * message is shown.
         */
        const val ERROR_ACCOUNT_ALREADY_ACTIVATED = 409

        /**
         * errorCode of the CustomException for an expired link; its message is the account's email.
         */
        const val ERROR_LINK_EXPIRED = 410
    }

    val createPasswordFormVisible = MutableLiveData<Boolean>()
    val showRequestNewLink = MutableLiveData<Pair<String, Int>>()
    val activateAccountEnabled = MutableLiveData<Boolean>()
    val accountAlreadyActivated = MutableLiveData<String>()

    private var token: String = ""
    private var termsAndPolicyAccepted = false

    /**
     * The token is the link's "token" parameter, or its last path segment. A link without a token
     * can't activate anything, so a new link is offered at once.
     */
    fun checkActivationToken(link: String) {
        token = if (link.contains("token=")) link.substringAfter("token=").substringBefore('&') else link.substringAfterLast('/')
        if (token.isBlank()) {
            showRequestNewLink.postValue(Pair("", RequestActivationLinkFragment.STATUS_INVALID_LINK))
        }
    }

    override fun start(args: Map<String, Any>) {
        createPasswordFormVisible.postValue(token.isNotBlank())
        activateAccountEnabled.postValue(termsAndPolicyAccepted)
    }

    fun termsAndPolicyCheckChanged(checked: Boolean) {
        termsAndPolicyAccepted = checked
        activateAccountEnabled.postValue(checked)
    }

    fun getPrivacyPolicyLink(language: String): String = PolicyLinks.privacyPolicy(language)

    fun getTermsAndConditionLink(language: String): String = PolicyLinks.termsAndConditions(language)

    fun activateAccount(password: String) {
        val error = when {
            password.isEmpty() -> getString(R.string.required_message)
            password.length < MIN_PASSWORD_LENGTH -> getString(R.string.activate_account_password_too_short)
            else -> null
        }
        if (error != null) {
            notifyValidationErrorsObservers(listOf(ValidationError("password", error)))
            return
        }

        setLoadingVisible(true)
        val params = ActivateAccountParams(token, password, if (termsAndPolicyAccepted) 1 else 0)
        subscribeSingle(activateAccount.getSingle(params), {
            setLoadingVisible(false)
            notifyNavigationEvent(NavigationEvent(NAV_HOME))
        }, {
            setLoadingVisible(false)
            onActivationError(it)
        })
    }

    private fun onActivationError(error: Throwable) {
        when {
            (error as? CustomException)?.errorCode == ERROR_ACCOUNT_ALREADY_ACTIVATED ->
                accountAlreadyActivated.postValue(getErrorMessage(error))
            (error as? CustomException)?.errorCode == ERROR_LINK_EXPIRED ->
                showRequestNewLink.postValue(Pair(error.message.orEmpty(), RequestActivationLinkFragment.STATUS_EXPIRED))
            error is ValidationErrorsException && error.validationErrors.isNotEmpty() ->
                notifyValidationErrorsObservers(error.validationErrors.map { ValidationError(it.field, it.errorMsg) })
            else -> notifyErrorObserver(getErrorMessage(error), 0)
        }
    }
}
