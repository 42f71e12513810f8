/*
 * Builds RequestResetPasswordLinkViewModel from its arguments and from Kodein instances. It shows
 * the email and message the view model publishes, and on a successful request it shows the
 * returned text in place of the request button. The arguments hold the email and a link status,
 * which is either STATUS_EXPIRED or STATUS_INVALID_LINK. ResetPasswordFragment reaches this screen
 * through PasswordFlow with STATUS_EXPIRED. The back button goes to login through the activity's
 * navigationManager directly, not through PasswordFlow.
 */
package eu.soldebex.android.app.user.auth.password.request.presentation

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.RequestResetPasswordLinkParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.user.auth.login.presentation.LoginFragment
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.kodein.di.generic.instance

/**
 * Tells why the reset password link can't be used and sends a new one to the account's email.
 */
class RequestResetPasswordLinkFragment : BaseFragment() {

    companion object {
        /**
         * Values for ARG_LINK_STATUS. STATUS_INVALID_LINK is also used when the status argument is
         * missing.
         */
        const val STATUS_EXPIRED = 0
        const val STATUS_INVALID_LINK = 1

        private const val ARG_EMAIL = "arg_email"
        private const val ARG_LINK_STATUS = "arg_link_status"

        /**
         * newInstance is the way to fill ARG_EMAIL and ARG_LINK_STATUS; onCreate reads both keys
         * back from arguments.
         */
        fun newInstance(email: String, linkStatus: Int): RequestResetPasswordLinkFragment =
            RequestResetPasswordLinkFragment().apply { setArgs(ARG_EMAIL to email, ARG_LINK_STATUS to linkStatus) }
    }

    /**
     * Kodein resolves these lazily on first access, which happens when onCreate builds the view
     * model factory.
     */
    private val application: Application by instance()
    private val sessionManager: ISessionManager by instance()
    private val permissionsManager: IPermissionsManager by instance()
    private val stringProvider: IStringProvider by instance()
    /**
     * This field's type must match the generic SingleUseCase binding in UserModule exactly, or
     * resolution fails.
     */
    private val requestResetPasswordLink: SingleUseCase<BaseResult, RequestResetPasswordLinkParams> by instance()

    private lateinit var viewModel: RequestResetPasswordLinkViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_request_new_link

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the email becomes "" and the status becomes STATUS_INVALID_LINK.
        // getInt's default covers a missing key, and the elvis covers a null bundle.
        val factory = RequestResetPasswordLinkViewModel.Factory(
            application, sessionManager, permissionsManager, stringProvider,
            arguments?.getString(ARG_EMAIL).orEmpty(),
            arguments?.getInt(ARG_LINK_STATUS, STATUS_INVALID_LINK) ?: STATUS_INVALID_LINK,
            requestResetPasswordLink
        )
        // ViewModelProvider returns the view model already kept for this fragment if there is one,
        // so the factory's values are used only when it is first created.
        viewModel = ViewModelProvider(this, factory).get(RequestResetPasswordLinkViewModel::class.java)

        observeLoadingVisible(viewModel, this)
        // Email and message come only from the view model, so they are shown again after
        // recreation.
        viewModel.emailLiveData.observe(this) { requireView().findViewById<TextView>(R.id.email_text_view).text = it }
        viewModel.messageLiveData.observe(this) { requireView().findViewById<TextView>(R.id.message_text_view).text = it }
        viewModel.requestLinkSuccessLiveData.observe(this) { message ->
            requireView().findViewById<TextView>(R.id.success_text_view).apply {
                text = message
                visible(true)
            }
            // Hiding the button after success keeps the same view from sending another request.
            requireView().findViewById<MaterialButton>(R.id.request_new_link_button).visible(false)
        }
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<MaterialButton>(R.id.request_new_link_button).setOnClickListener { viewModel.requestNewLink() }
        view.findViewById<MaterialButton>(R.id.back_to_login_button).setOnClickListener {
            (activity as? BaseActivity)?.navigationManager?.openAsRoot(LoginFragment.newInstance())
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }
}
