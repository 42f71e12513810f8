/*
 * Shows the forgot password form and passes the typed email or mobile number to
 * ForgotPasswordViewModel. It gets that view model and a PasswordFlow for the host activity from
 * Kodein factories. onCreate connects the view model's loading, error, validation and success
 * outputs to the view before calling start, and initView attaches the two button clicks. On
 * success, the server's message is shown and the send button is hidden, so the button can't be
 * pressed again while this view stays.
 */
package eu.soldebex.android.app.user.auth.password.forgot.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.user.auth.password.flow.PasswordFlow

import org.kodein.di.generic.factory

class ForgotPasswordFragment : BaseFragment() {

    companion object {
        fun newInstance(): ForgotPasswordFragment = ForgotPasswordFragment()
    }

    /**
     * Kodein factories build an object for the argument passed. In UserModule, the view model
     * factory goes through ViewModelProvider, so the same view model is returned for this fragment
     * across recreation.
     */
    private val viewModelProvider: (Fragment) -> ForgotPasswordViewModel by factory()
    private val flowProvider: (BaseActivity) -> PasswordFlow by factory()

    private lateinit var viewModel: ForgotPasswordViewModel
    private lateinit var flow: PasswordFlow

    override fun getLayoutResId(): Int = R.layout.fragment_forgot_password

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.observeValidationErrors(this)
        // requireView() is safe here only because LiveData delivers values once this fragment is
        // at least started, and by then its view exists.
        viewModel.requestSuccessLiveData.observe(this) { message ->
            requireView().findViewById<TextView>(R.id.success_text_view).apply {
                text = message
                visible(true)
            }
            requireView().findViewById<MaterialButton>(R.id.send_button).visible(false)
        }
        // start is called after every observer is registered, so nothing the view model publishes
        // is missed.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<MaterialButton>(R.id.send_button).setOnClickListener {
            // Clears the previous error before each attempt, so an old message doesn't stay under
            // corrected input.
            view.findViewById<TextInputLayout>(R.id.email_or_mobile_edit_text_container).error = null
            viewModel.requestResetPasswordLink(
                view.findViewById<TextInputEditText>(R.id.email_or_mobile_edit_text).text.toString()
            )
        }
        view.findViewById<MaterialButton>(R.id.back_to_login_button).setOnClickListener { flow.openLogin() }
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        // The form has one input, so only the first error is shown and any others are dropped.
        errors.firstOrNull()?.let {
            requireView().findViewById<TextInputLayout>(R.id.email_or_mobile_edit_text_container).error = it.error
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
