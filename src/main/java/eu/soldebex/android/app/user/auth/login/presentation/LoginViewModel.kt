/*
 * Drives the login screen. LiveData holds the saved email and the device's accounts, and
 * PublishSubjects carry panel visibility, pin resets, field errors and navigation. start loads the
 * stored accounts and preselects the most recently active one, which shows the pin code panel;
 * addAccount switches to the email and password panel instead. pinCodeLogin and removeAccount both
 * act on selectedUser and return early while it is null. Sign-in failures go to onLoginError,
 * which turns them into navigation, field errors or a general error.
 */
package eu.soldebex.android.app.user.auth.login.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.ConnectionTimeoutException
import com.soldebex.domain.entities.exceptions.NoInternetConnectionException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Signs in with email (or mobile) and password, or with the pin code of an account already
 * signed in on this device. Accounts on the device are offered for switching; one of them is
 * selected until the user asks to add another account.
 */
class LoginViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val userLogin: BaseSingleUseCase<User>,
    private val getUserLastEmail: SingleUseCase<String>,
    private val loadLoggedInUser: SingleUseCase<List<User>>,
    private val removeUser: CompletableUseCase,
    private val setLastActiveText: SingleUseCase<List<User>>,
    private val pinCodeLogin: SingleUseCase<User>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * errorCode of the CustomException for an account that is not activated yet.
         */
        const val ERROR_ACCOUNT_NOT_ACTIVATED = 420

        /**
         * errorCode of the CustomException while the terms and privacy policy wait for acceptance;
         * the account is signed in by then.
         */
        const val ERROR_PRIVACY_POLICY_NOT_ACCEPTED = 421
    }

    /**
     * Any server validation error for a field other than "password" is shown on EMAIL_MOBILE.
     */
    enum class InputField { EMAIL_MOBILE, PASSWORD }

    enum class NavigationEvent { LANDING, ACCOUNT_ACTIVATION, FORGOT_PASSWORD, ACCEPT_PRIVACY_POLICY }

    val getUserLastEmailObservable = MutableLiveData<String>()
    val accountsLiveData = MutableLiveData<List<User>>()

    /**
     * A PublishSubject keeps no value, so anything emitted before the screen subscribes is lost.
     * The LiveData fields keep their last value instead.
     */
    val addAccountVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val pinCodeVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    val resetPinCodeObservable: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()

    /**
     * The account used for pin login or removal; it is null while the add-account panel is shown
     * and after a removal.
     */
    private var selectedUser: User? = null

    override fun start(args: Map<String, Any>) {
        loadAccounts()
    }

    /**
     * A restored email is shown as it is; otherwise the last email signed in with.
     */
    fun loadUserEmail(email: String) {
        if (email.isNotEmpty()) {
            getUserLastEmailObservable.postValue(email)
        } else {
            subscribeSingle(getUserLastEmail.getSingle(), { getUserLastEmailObservable.postValue(it) })
        }
    }

    private fun loadAccounts() {
        // Users are sorted by lastActive, newest first, before setLastActiveText runs. For
        // example, lastActive values 5, 9, 7 become 9, 7, 5, and the user with 9 is the one
        // selected.
        subscribeSingle(loadLoggedInUser.getSingle().flatMap { users ->
            setLastActiveText.getSingle(Params("users" to users.sortedByDescending { it.lastActive }))
        }, { users ->
            accountsLiveData.postValue(users)
            // With no accounts nothing is selected, and the panels keep their current state.
            users.firstOrNull()?.let { selectUser(it) }
        }, {
            logError(this, "Error loading the accounts of this device", it)
            // On failure the list is emptied so the screen still renders, and no user is selected.
            accountsLiveData.postValue(emptyList())
        })
    }

    fun selectUser(user: User) {
        selectedUser = user
        // Selecting hides the add-account panel, shows the pin panel and asks for the pin input to
        // be reset.
        addAccountVisibleObservable.onNext(false)
        pinCodeVisibleObservable.onNext(true)
        resetPinCodeObservable.onNext(true)
    }

    fun addAccount() {
        // Clearing the selection makes pinCodeLogin and removeAccount do nothing until a user is
        // selected again.
        selectedUser = null
        pinCodeVisibleObservable.onNext(false)
        addAccountVisibleObservable.onNext(true)
    }

    fun removeAccount() {
        val user = selectedUser ?: return
        setLoadingVisible(true)
        subscribeCompletable(removeUser.getCompletable(Params("user" to user)), {
            setLoadingVisible(false)
            selectedUser = null
            // The reload selects the first remaining account again; if none remain, nothing is
            // selected.
            loadAccounts()
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    fun forgotPasswordClick() {
        navigationEventObservable.onNext(NavigationEvent.FORGOT_PASSWORD)
    }

    fun login(email: String, password: String) {
        var valid = true
        // Both fields are checked before returning, so each missing field gets its error at once.
        // The email is checked for blank and the password only for empty, so a password of spaces
        // passes this check.
        if (email.isBlank()) {
            validationErrorObservable.onNext(Pair(InputField.EMAIL_MOBILE, getString(R.string.required_message)))
            valid = false
        }
        if (password.isEmpty()) {
            validationErrorObservable.onNext(Pair(InputField.PASSWORD, getString(R.string.required_message)))
            valid = false
        }
        if (!valid) return

        setLoadingVisible(true)
        // The email is trimmed; the password is sent exactly as typed.
        subscribeSingle(userLogin.getSingle(Params("email_or_mobile" to email.trim(), "password" to password)), {
            setLoadingVisible(false)
            navigationEventObservable.onNext(NavigationEvent.LANDING)
        }, {
            setLoadingVisible(false)
            onLoginError(it)
        })
    }

    fun pinCodeLogin(pinCode: String) {
        val user = selectedUser ?: return
        setLoadingVisible(true)
        subscribeSingle(pinCodeLogin.getSingle(Params("user" to user, "pin_code" to pinCode)), {
            setLoadingVisible(false)
            navigationEventObservable.onNext(NavigationEvent.LANDING)
        }, {
            setLoadingVisible(false)
            // A failed pin attempt resets the pin input before the error is reported.
            resetPinCodeObservable.onNext(true)
            onLoginError(it)
        })
    }

    /**
     * The two error codes are checked first, then field validation errors, then connectivity
     * errors; any other error becomes a general message.
     */
    private fun onLoginError(error: Throwable) {
        when {
            (error as? CustomException)?.errorCode == ERROR_ACCOUNT_NOT_ACTIVATED ->
                navigationEventObservable.onNext(NavigationEvent.ACCOUNT_ACTIVATION)
            (error as? CustomException)?.errorCode == ERROR_PRIVACY_POLICY_NOT_ACCEPTED ->
                navigationEventObservable.onNext(NavigationEvent.ACCEPT_PRIVACY_POLICY)
            error is ValidationErrorsException && error.validationErrors.isNotEmpty() ->
                error.validationErrors.forEach {
                    val field = if (it.field == "password") InputField.PASSWORD else InputField.EMAIL_MOBILE
                    validationErrorObservable.onNext(Pair(field, it.errorMsg))
                }
            // Connectivity failures reach notifyError with code 1 and every other unmatched error
            // with code 0, so the two kinds can be told apart.
            error is NoInternetConnectionException || error is ConnectionTimeoutException ->
                notifyError(getErrorMessage(error), 1)
            else -> notifyError(getErrorMessage(error), 0)
        }
    }
}
