/*
 * Screen for changing the account password. The save button reads the three password fields into a
 * ChangePassword and hands it to the view model, and the view model's observables drive the
 * screen. Validation errors go to the matching EditText, and a success message appears in a
 * snackbar. When that snackbar is dismissed, the view model refreshes the access token, and a
 * successful refresh finishes the host activity. Subscriptions are made in onResume through
 * addDisposable, and viewModel.start runs only on the first resume after onCreate.
 */
package eu.soldebex.android.app.accountsettings.change.password.presentation

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.soldebex.domain.entities.ChangePassword
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class ChangePasswordFragment : BaseFragment() {

    private lateinit var viewModel: ChangePasswordViewModel
    /**
     * Kodein factory that builds the view model for a given fragment. It is invoked once, in
     * onCreate, before any subscription uses viewModel.
     */
    private val viewModelProvider: (Fragment) -> ChangePasswordViewModel by factory()

    /**
     * Holds the last submitted input and is replaced on every save click.
     */
    private var changePassword: ChangePassword = ChangePassword()

    /**
     * Set in onCreate and cleared after the first onResume, so start() runs once per fragment
     * creation even though onResume repeats.
     */
    private var firstLoad = true

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        firstLoad = true
    }

    override fun initView(view: View) {
        super.initView(view)
        // The fields are read at click time, so the view model receives whatever text is present
        // then, including empty strings, and does its own validation.
        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            changePassword = ChangePassword(
                requireView().findViewById<EditText>(R.id.current_password_editText).text.toString(),
                requireView().findViewById<EditText>(R.id.new_password_editText).text.toString(),
                requireView().findViewById<EditText>(R.id.confirm_password_editText).text.toString()
            )
            viewModel.changePassword(changePassword)
        }

        requireView().findViewById<TextView>(R.id.notifications_title_text_view).text.toString().capitalize()

        requireView().findViewById<ImageView>(R.id.current_password_eye_image_view).setOnClickListener {
            toggleEditTextShowPassword(requireView().findViewById(R.id.current_password_editText))
        }

        requireView().findViewById<ImageView>(R.id.new_password_eye_image_view).setOnClickListener {
            toggleEditTextShowPassword(requireView().findViewById(R.id.new_password_editText))
        }

        requireView().findViewById<ImageView>(R.id.confirm_password_eye_image_view).setOnClickListener {
            toggleEditTextShowPassword(requireView().findViewById(R.id.confirm_password_editText))
        }
    }

    /**
     * Switches between masked and plain text. A field whose transformation method is neither of
     * these two types is left unchanged.
     */
    private fun toggleEditTextShowPassword(editTextView: EditText) {

        if (editTextView.transformationMethod is PasswordTransformationMethod) {
            editTextView.transformationMethod = HideReturnsTransformationMethod()
        } else if (editTextView.transformationMethod is HideReturnsTransformationMethod) {
            editTextView.transformationMethod = PasswordTransformationMethod()
        }
    }

    override fun onResume() {
        super.onResume()
        // These subscriptions are made again on each resume rather than once in onCreate.
        subscribeLoadingError(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeEmpty(viewModel)
        subscribeChangePassword(viewModel)
        subscribeValidationErrors()
        subscribeTokenRefreshedSuccess(viewModel)

        // This check keeps a return from the background or from another screen from restarting the
        // view model's loading.
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun subscribeChangePassword(viewModel: ChangePasswordViewModel) {
        addDisposable(viewModel.changePasswordObservable
                .subscribe {
                    onPasswordChangedSuccess(it)
                })
    }

    private fun subscribeTokenRefreshedSuccess(viewModel: ChangePasswordViewModel) {
        addDisposable(viewModel.tokenRefreshedSuccesObservable
                .subscribe {
                    activity?.finish()
                })
    }

    private fun onPasswordChangedSuccess(message: String) {
        // If the fragment is detached, activity is null. No snackbar or callback is then attached,
        // so no token refresh follows.
        activity?.showSnackbar(message)?.addCallback(snackBarCallback)
    }

    /**
     * The dismiss event code is ignored. A timeout, a swipe or an action all lead to the same
     * refresh.
     */
    private val snackBarCallback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            viewModel.refreshAccessToken()
        }
    }

    /**
     * Runs the base loading-error handling first and then also shows the message in an error
     * dialog.
     */
    override fun onLoadingError(error: String) {
        super.onLoadingError(error)
        showError(error)
    }

    private fun subscribeValidationErrors() {
        // Each emission is a pair. The first value picks the EditText, and the second becomes its
        // error text, so Android shows the error icon and popup on that field.
        addDisposable(viewModel.validationErrorObservable.subscribeBy(
            onNext = {
                when (it.first) {
                    ChangePasswordViewModel.InputField.CURRENT_PASSWORD -> {
                        requireView().findViewById<EditText>(R.id.current_password_editText)
                            .error = it.second
                    }
                    ChangePasswordViewModel.InputField.NEW_PASSWORD -> {
                        requireView().findViewById<EditText>(R.id.new_password_editText)
                            .error = it.second
                    }
                    ChangePasswordViewModel.InputField.CONFIRM_PASSWORD -> {
                        requireView().findViewById<EditText>(R.id.confirm_password_editText)
                            .error = it.second
                    }
                }
            }
        ))
    }

    companion object {

        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }
}
