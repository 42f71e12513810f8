/*
 * Runs the login screen, which has an email and password form and a saved-account picker with PIN
 * entry, and sends user input to LoginViewModel. onCreate gets the view model and LoginFlow from
 * Kodein factories for this fragment and its activity, gives a restored retry dialog its action
 * again, and observes LiveData for saved accounts and the last email. onResume subscribes to the
 * view model's Rx streams for loading, errors, validation, navigation and widget visibility, then
 * calls loadUserEmail and start. Navigation events are handed to LoginFlow, and the typed email is
 * kept in a field so the activation screen can receive it.
 */
package eu.soldebex.android.app.user.auth.login.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.RetryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.user.auth.login.flow.LoginFlow
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_login.*
import org.kodein.di.generic.factory

class LoginFragment : BaseFragment() {

    companion object {
        /**
         * Bundle key for the typed email; onSaveInstanceState writes it and onViewStateRestored
         * reads it back.
         */
        private const val KEY_EMAIL: String = "state_email"

        fun newInstance(): LoginFragment = LoginFragment()
    }

    /**
     * Called once in onCreate with this fragment to get the view model; the flow provider below is
     * called with the host activity.
     */
    private val viewModelProvider: (Fragment) -> LoginViewModel by factory()
    private val flowProvider: (BaseActivity) -> LoginFlow by factory()

    private lateinit var viewModel: LoginViewModel
    private lateinit var loginFlow: LoginFlow

    /**
     * Email known to the fragment: restored from saved state, replaced on each login(), passed to
     * loadUserEmail in onResume and to the activation screen.
     */
    private var email: String = ""

    override fun getLayoutResId(): Int = R.layout.fragment_login

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast needs the host activity to be a BaseActivity, or it throws ClassCastException.
        loginFlow = flowProvider(activity as BaseActivity)
        // A retry dialog restored with this screen has lost its action; it gets it again.
        (childFragmentManager.findFragmentByTag("error_dialog") as? RetryErrorDialog)?.onRetryClick = { login() }

        // These LiveData observers are registered once, with the fragment as owner, while the Rx
        // subscriptions are made in onResume.
        subscribeLoggedInUsers()
        subscribeGetLastUserEmailObservable()
    }

    override fun initView(view: View) {
        super.initView(view)
        forgot_password_text_view.setOnClickListener { viewModel.forgotPasswordClick() }
        login_button.setOnClickListener { login() }
        select_account_widget.setOnUserSelected { user -> viewModel.selectUser(user) }
        select_account_widget.setOnAddAccountSelected { viewModel.addAccount() }
        select_account_widget.setOnRemoveAccountClicked { viewModel.removeAccount() }
        pin_code_widget.setOnPinCodeEntered { pinCode -> viewModel.pinCodeLogin(pinCode) }
        switch_account_text_view.setOnClickListener { select_account_widget.scrollToAddAccount() }
        get_started_text_view.setOnClickListener { loginFlow.showNotHaveAccount() }

        email_edit_text.hint = "${getString(R.string.email_address)} / ${getString(R.string.mobile_number)}"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When the view no longer exists, email_edit_text is null and nothing is stored.
        email_edit_text?.let { emailEdit -> outState.putString(KEY_EMAIL, emailEdit.text.toString()) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // With no saved state, email falls back to the empty string, and that value is what
        // onResume passes to loadUserEmail.
        email = savedInstanceState?.getString(KEY_EMAIL) ?: ""
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // These subscriptions come before loadUserEmail and start, so the handlers are attached
        // before those calls run.
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors()
        subscribeNavigationEvents()
        subscribeAddAccountVisible()
        subscribePinCodeVisible()
        subscribeResetPinCode()

        viewModel.loadUserEmail(email)
        viewModel.start()
    }

    /**
     * Shows the picker and PIN pad and hides the logo; the login form is left to
     * addAccountVisibleObservable.
     */
    private fun showSwitchAccount() {
        select_account_widget.visible()
        setPinCodeVisible(true)
        logo_image_view.gone()
    }

    /**
     * With no saved accounts, the form slides in, the PIN pad slides out and the logo returns.
     */
    private fun hideSwitchAccount() {
        select_account_widget.gone()
        setLoginFormVisible(true)
        setPinCodeVisible(false)
        logo_image_view.visible()
    }

    private fun subscribeGetLastUserEmailObservable() {
        viewModel.getUserLastEmailObservable.observe(this, Observer { lastEmail ->
            email_edit_text.setText(lastEmail)
        })
    }

    private fun subscribeLoggedInUsers() {
        viewModel.accountsLiveData.observe(this, Observer { hasActiveUsers ->
            select_account_widget.setUsers(hasActiveUsers)

            // For example, an empty list from the view model leads to hideSwitchAccount, so the
            // plain email form is shown.
            if(hasActiveUsers.isNotEmpty()) {
                showSwitchAccount()
            } else {
                hideSwitchAccount()
            }
        })
    }

    private fun subscribeAddAccountVisible() {
        addDisposable(viewModel.addAccountVisibleObservable.subscribe { setLoginFormVisible(it) })
    }

    private fun subscribePinCodeVisible() {
        addDisposable(viewModel.pinCodeVisibleObservable.subscribe { setPinCodeVisible(it) })
    }

    private fun subscribeResetPinCode() {
        addDisposable(viewModel.resetPinCodeObservable.subscribe { pin_code_widget.reset() })
    }

    private fun setLoginFormVisible(visible: Boolean) {
        // A hidden form moves down by its own height and fades out. For example, with a height of
        // 600 px it animates to translationY 600 and alpha 0, and showing it again returns it to 0
        // and alpha 1.
        val animationPositionX = if (visible) .0f else login_form_layout.height.toFloat()
        val animationAlpha = if (visible) 1.0f else .0f

        login_form_layout.animate().translationY(animationPositionX).alpha(animationAlpha).start()
    }

    private fun setPinCodeVisible(visible: Boolean) {
        // Visibility is set at once, and the slide and fade animation then runs on top of it.
        pin_code_layout.visible(visible)
        val animationPositionX = if (visible) .0f else pin_code_layout.height.toFloat()
        val animationAlpha = if (visible) 1.0f else .0f

        pin_code_layout.animate().translationY(animationPositionX).alpha(animationAlpha).start()
    }

    private fun login() {
        // Old field errors and the error text are cleared first, so a later validation or server
        // error is the only one shown.
        resetErrors()
        // Storing the submitted email here means the ACCOUNT_ACTIVATION event and later state
        // saves use what was actually sent.
        email = email_edit_text.text.toString()
        val password = password_edit_text.text.toString()

        viewModel.login(email, password)
    }

    private fun subscribeValidationErrors() {
        addDisposable(viewModel.validationErrorObservable.subscribeBy(
            onNext = {
                when (it.first) {
                    // In each pair, first names the input field and second is the message shown
                    // under it.
                    LoginViewModel.InputField.EMAIL_MOBILE -> email_edit_text_container.setError(it.second)
                    LoginViewModel.InputField.PASSWORD -> password_edit_text_container.setError(it.second)
                }
            }
        ))
    }

    private fun subscribeNavigationEvents() {
        addDisposable(viewModel.navigationEventObservable.subscribeBy(
            onNext = { event ->
                when (event) {
                    LoginViewModel.NavigationEvent.LANDING -> loginFlow.showHomeScreen()
                    LoginViewModel.NavigationEvent.ACCOUNT_ACTIVATION -> {
                        // Receives the email from the last login() call or from restored state.
                        loginFlow.showRequestActivationLinkScreen(email)
                    }
                    LoginViewModel.NavigationEvent.FORGOT_PASSWORD -> loginFlow.showForgetPassword()
                    LoginViewModel.NavigationEvent.ACCEPT_PRIVACY_POLICY -> loginFlow.showAcceptPrivacyPolicyScreen()
                }
            }
        ))
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
        // The main content is hidden while the loading indicator is shown, and shown again when
        // loading ends.
        main_content.visible(!visible)
    }

    override fun showError(error: String) {
        error_text_view.text = error
        error_text_view.visible()

        // A single space, unlike the empty string in resetErrors, is non-empty, so both fields
        // take their error styling while the message appears only in error_text_view.
        email_edit_text_container.setError(" ")
        password_edit_text_container.setError(" ")
    }

    override fun showErrorWithRetry(error: String) {
        val errorDialog = RetryErrorDialog(error)
        // Retry reads the fields again through login(); the tag must match the lookup in onCreate
        // so a restored dialog gets this action back.
        errorDialog.onRetryClick = { login() }
        errorDialog.show(childFragmentManager, "error_dialog")
    }

    private fun resetErrors() {
        email_edit_text_container.setError("")
        password_edit_text_container.setError("")
        error_text_view.gone()
    }
}
