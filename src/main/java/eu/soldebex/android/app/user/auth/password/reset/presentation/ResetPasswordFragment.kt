/*
 * Opens on a reset password link passed as an argument and has ResetPasswordViewModel check that
 * link. The new password form is shown only after the check passes. The view model is built here
 * by an anonymous ViewModelProvider.Factory from Kodein instances and the link. Results come back
 * as loading state, errors, validation errors, form visibility and navigation events.
 * onNavigationEvent maps the view model's NAV_ ids to PasswordFlow calls, so the screen leaves for
 * home, for a new link request or for the forgot password screen.
 */
package eu.soldebex.android.app.user.auth.password.reset.presentation

import android.app.Application
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.soldebex.domain.auth.CheckLinkExpiredParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.ResetPasswordParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.user.auth.password.flow.PasswordFlow
import eu.soldebex.android.app.user.auth.password.request.presentation.RequestResetPasswordLinkFragment
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Sets a new password from a reset password link.
 */
class ResetPasswordFragment : BaseFragment() {

    companion object {
        private const val ARG_LINK = "arg_link"

        /**
         * The link is stored in the fragment's arguments under ARG_LINK and read back in onCreate.
         */
        fun newInstance(link: String): ResetPasswordFragment =
            ResetPasswordFragment().apply { setArgs(ARG_LINK to link) }
    }

    private val application: Application by instance()
    private val sessionManager: ISessionManager by instance()
    private val permissionsManager: IPermissionsManager by instance()
    private val stringProvider: IStringProvider by instance()
    private val checkResetPasswordLink: CompletableUseCase<CheckLinkExpiredParams> by instance()
    private val resetPassword: CompletableUseCase<ResetPasswordParams> by instance()
    private val flowProvider: (BaseActivity) -> PasswordFlow by factory()

    private lateinit var viewModel: ResetPasswordViewModel
    private lateinit var flow: PasswordFlow

    override fun getLayoutResId(): Int = R.layout.fragment_reset_password

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing link becomes "", and "" is still sent to the link check.
        val link = arguments?.getString(ARG_LINK).orEmpty()
        // The factory ignores modelClass and always builds a ResetPasswordViewModel. The unchecked
        // cast holds only because get asks for that same class.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ResetPasswordViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                link, checkResetPasswordLink, resetPassword
            ) as T
        }).get(ResetPasswordViewModel::class.java)
        // The cast throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Without this observer, the view model's NAV_ events would not reach onNavigationEvent
        // and the screen would never leave after the check or the reset.
        observeNavigationEvent(viewModel, this)
        viewModel.observeValidationErrors(this)
        // The view model posts only true, and only after the link check succeeds. Until then the
        // form keeps its layout visibility.
        viewModel.resetPasswordFormVisible.observe(this) {
            requireView().findViewById<View>(R.id.reset_password_form_layout).visible(it)
        }
        // start runs on every onCreate, including after recreation with a kept view model, so the
        // link is checked again each time.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<MaterialButton>(R.id.reset_password_button).setOnClickListener {
            // Both fields' errors are cleared first, because a new attempt may report an error on
            // only one of them.
            view.findViewById<TextInputLayout>(R.id.password_edit_text_container).error = null
            view.findViewById<TextInputLayout>(R.id.password_confirmation_edit_text_container).error = null
            viewModel.resetPassword(
                view.findViewById<TextInputEditText>(R.id.password_edit_text).text.toString(),
                view.findViewById<TextInputEditText>(R.id.password_confirmation_edit_text).text.toString()
            )
        }
        // Cancel goes to login without any server call.
        view.findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { flow.openLogin() }
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        // An error named "password_confirmation" goes under the confirmation field; every other
        // name goes under the password field, including names from the server. If several errors
        // target one field, the last one is the one shown.
        errors.forEach {
            val container = if (it.name == "password_confirmation") R.id.password_confirmation_edit_text_container
            else R.id.password_edit_text_container
            requireView().findViewById<TextInputLayout>(container).error = it.error
        }
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        when (event.id) {
            ResetPasswordViewModel.NAV_HOME -> flow.openHome()
            // The tag carries the account's email, and a missing or non-String tag becomes "".
            // STATUS_EXPIRED is passed because the view model emits this event only for an expired
            // link. Ids not listed here are ignored.
            ResetPasswordViewModel.NAV_REQUEST_NEW_LINK ->
                flow.openRequestNewLink(event.tag as? String ?: "", RequestResetPasswordLinkFragment.STATUS_EXPIRED)
            ResetPasswordViewModel.NAV_FORGOT_PASSWORD -> flow.openForgotPassword()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        // Errors that are not field-specific are shown in a dialog, not under the inputs.
        errorDialog(error)
    }
}
