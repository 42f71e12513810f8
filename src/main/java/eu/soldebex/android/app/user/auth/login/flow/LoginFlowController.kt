package eu.soldebex.android.app.user.auth.login.flow

import androidx.appcompat.app.AlertDialog

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.privacypolicy.presentation.PrivacyPolicyActivity
import eu.soldebex.android.app.user.auth.activation.presentation.RequestActivationLinkFragment
import eu.soldebex.android.app.user.auth.password.forgot.presentation.ForgotPasswordFragment

import org.jetbrains.anko.startActivity

/**
 * Leaving the authentication screens finishes the activity, so Back does not return to the login.
 */
class LoginFlowController(private val activity: BaseActivity) : LoginFlow {

    override fun showHomeScreen() {
        activity.startActivity<LandingPageActivity>()
        activity.finish()
    }

    /**
     * The account exists but is not active yet, so a new activation link is offered.
     */
    override fun showRequestActivationLinkScreen(email: String) {
        activity.navigationManager?.open(
            RequestActivationLinkFragment.newInstance(email, RequestActivationLinkFragment.STATUS_INACTIVE_ACCOUNT),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showForgetPassword() {
        activity.navigationManager?.open(ForgotPasswordFragment.newInstance(), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showAcceptPrivacyPolicyScreen() {
        activity.startActivity<PrivacyPolicyActivity>()
        activity.finish()
    }

    /**
     * Accounts are created by the nursery, which sends the activation link.
     */
    override fun showNotHaveAccount() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.login_no_account_msg)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
