/*
 * Hosts the account-activation screen: it reads an activation token from its arguments, has the
 * view model check it, and lets the user set a password and accept the terms before activating.
 * Every view model output reaches the screen through observers registered in onCreate. These
 * observers show loading, errors, field errors, button state and navigation. Screen changes (home,
 * login, request-new-link, legal pages) all go through the flow object, which is built from the
 * hosting activity. The view model and flow are assigned first in onCreate, before any observer or
 * view callback can use them.
 */
package eu.soldebex.android.app.user.auth.activation.presentation

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.user.auth.activation.flow.ActivateAccountFlow
import eu.soldebex.data.common.prefs.PrefsManager
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ActivateAccountFragment : BaseFragment() {

    /**
     * Resolved through the dependency container; invoked once in onCreate with this fragment as
     * the argument.
     */
    private val viewModelProvider: (Fragment) -> ActivateAccountViewModel by Factory(
        TT(object : TypeReference<Fragment>() {}),
        TT(object : TypeReference<ActivateAccountViewModel>() {}),
        null
    )

    /**
     * Takes the hosting activity, so the cast in onCreate requires the host to be a BaseActivity.
     */
    private val flowProvider: (BaseActivity) -> ActivateAccountFlow by Factory(
        TT(object : TypeReference<BaseActivity>() {}),
        TT(object : TypeReference<ActivateAccountFlow>() {}),
        null
    )

    /**
     * Both lateinit fields are set in onCreate; reading them earlier, including via
     * getBaseViewModel, throws.
     */
    private lateinit var flow: ActivateAccountFlow
    private lateinit var viewModel: ActivateAccountViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    companion object {
        private const val ARG_TOKEN = "arg_token"

        /**
         * Stores the token under ARG_TOKEN so onCreate can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(token: String): ActivateAccountFragment {
            return ActivateAccountFragment().apply {
                setArgs(ARG_TOKEN to token)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the observer calls below, since they are extension calls on this view model
        // and several of their callbacks use flow.
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        viewModel.observeValidationErrors(this)
        viewModel.observeNavigationEvent(this)
        viewModel.observeCreatePasswordVisible(this)
        viewModel.observeShowRequestNewLink(this)
        viewModel.observeActivateAccountEnabled(this)
        observeOnAccountActivated()
        // With no arguments or no stored token, the view model is asked to check an empty string.
        val token = arguments?.getString(ARG_TOKEN) ?: ""
        viewModel.checkActivationToken(token)
        viewModel.start()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_activate_account
    }

    override fun initView(view: View) {
        super.initView(view)
        setTermsAndPolicyText()
        // The checkbox state goes only to the view model; whether the activate button is enabled
        // comes back through activateAccountEnabled.
        requireView().findViewById<MaterialCheckBox>(R.id.terms_and_policy_check_box).setOnCheckedChangeListener { _, b ->
            viewModel.termsAndPolicyCheckChanged(b)
        }
        requireView().findViewById<MaterialButton>(R.id.activate_button).setOnClickListener { onActivateButtonClick() }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            flow.openLogin()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Only errors named "password" are shown, on the password field container; any other field
     * name is ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "password" -> requireView().findViewById<TextInputLayout>(R.id.password_edit_text_container).error = it.error
                else -> null
            }
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        // Only event id 0 is handled, by opening home; any other id does nothing.
        if (event.id == 0) {
            flow.openHome()
        }
    }

    private fun setTermsAndPolicyText() {
        // Without an attached context the label is left unchanged.
        if (context != null) {
            val sb = SpannableStringBuilder("")
            val blackColor = ForegroundColorSpan(requireContext().color(R.color.complementaryBlack))
            val colorPrimary = ForegroundColorSpan(requireContext().color(R.color.colorPrimary))
            // Each call returns the builder's new length, which becomes the next segment's start,
            // so every span covers only its own segment. Example: a 10-char agree message gives
            // 10, the space 11, a 5-char terms word 16, " & " 19, then the privacy link starts at
            // 19.
            val agreeEnd = sb.stylePrivacyPolicyText(getString(R.string.agree_message), 0, blackColor, null)
            val spaceEnd = sb.stylePrivacyPolicyText(" ", agreeEnd, blackColor, null)
            val termsEnd = sb.stylePrivacyPolicyText(
                getString(R.string.terms), spaceEnd, colorPrimary, termsAndConditionsClickableSpan
            )
            val ampersandEnd = sb.stylePrivacyPolicyText(" & ", termsEnd, blackColor, null)
            sb.stylePrivacyPolicyText(
                getString(R.string.privacy_policy), ampersandEnd, colorPrimary, getPrivacyPolicyClickableSpan()
            )
            requireView().findViewById<TextView>(R.id.terms_and_policy_text_view).text = sb
            // LinkMovementMethod is what routes taps on the ClickableSpan ranges to their onClick.
            requireView().findViewById<TextView>(R.id.terms_and_policy_text_view).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    // Appends the text, styles it from contentIndex to the end and returns the new end index.
    private fun SpannableStringBuilder.stylePrivacyPolicyText(
        text: String,
        contentIndex: Int,
        color: ForegroundColorSpan,
        clickableSpan: ClickableSpan?
    ): Int {
        append(text)
        setSpan(color, contentIndex, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(clickableSpan, contentIndex, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return this.length
    }

    /**
     * A fresh span is built on each call; its link depends on the language saved in preferences at
     * tap time.
     */
    private fun getPrivacyPolicyClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The context cast requires the tap to happen while the fragment is attached.
                val language = PrefsManager(context as Context).language.toLowerCase()
                flow.openPrivacyPolicyLink(viewModel.getPrivacyPolicyLink(language))
            }
        }
    }

    /**
     * A getter, so each read yields a new span object rather than a shared one.
     */
    private val termsAndConditionsClickableSpan: ClickableSpan
        get() = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val language = PrefsManager(context as Context).language.toLowerCase()
                flow.openTermsAndConditionLink(viewModel.getTermsAndConditionLink(language))
            }
        }

    private fun ActivateAccountViewModel.observeCreatePasswordVisible(
        lifecycleOwner: LifecycleOwner
    ) {
        createPasswordFormVisible.observe(lifecycleOwner) {}
    }

    private fun ActivateAccountViewModel.observeShowRequestNewLink(
        lifecycleOwner: LifecycleOwner
    ) {
        // The pair's first and second values are passed as the two arguments of
        // openRequestNewLink.
        showRequestNewLink.observe(lifecycleOwner) {
            flow.openRequestNewLink(it.first, it.second)
        }
    }

    private fun ActivateAccountViewModel.observeActivateAccountEnabled(
        lifecycleOwner: LifecycleOwner
    ) {
        // The button's enabled state follows each emitted value.
        activateAccountEnabled.observe(lifecycleOwner) {
            with(requireView().findViewById<MaterialButton>(R.id.activate_button)) {
                isEnabled = it
            }
        }
    }

    private fun onActivateButtonClick() {
        // Clears any earlier password error first, so a message from a previous attempt does not
        // stay shown while the new one is validated.
        resetError()
        val password = requireView().findViewById<TextInputEditText>(R.id.password_edit_text)
            .text.toString()
        viewModel.activateAccount(password)
    }

    private fun resetError() {
        requireView().findViewById<TextInputLayout>(R.id.password_edit_text_container).error =
            null
    }

    private fun observeOnAccountActivated() {
        // Shows an error dialog whose action sends the user to login.
        viewModel.accountAlreadyActivated.observe(this, Observer {
            showErrorDialog(it, { flow.openLogin() }, childFragmentManager)
        })
    }
}
