/*
 * Opens an authentication screen in the activity. The reset-password and activation screens
 * receive the link they were started with; login needs no input.
 */
package eu.soldebex.android.app.user.auth.main.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.user.auth.activation.presentation.ActivateAccountFragment
import eu.soldebex.android.app.user.auth.login.presentation.LoginFragment
import eu.soldebex.android.app.user.auth.password.reset.presentation.ResetPasswordFragment

/**
 * Each screen becomes the root of the activity's fragment container.
 */
class AuthenticationFlowController(private val activity: BaseActivity) : AuthenticationFlow {

    override fun showLogin() {
        // Nothing opens if the activity has no navigation manager.
        activity.navigationManager?.openAsRoot(LoginFragment.newInstance())
    }

    override fun showResetPassword(link: String) {
        // The link goes to the fragment exactly as it was received.
        activity.navigationManager?.openAsRoot(ResetPasswordFragment.newInstance(link))
    }

    override fun showActivateAccount(link: String) {
        activity.navigationManager?.openAsRoot(ActivateAccountFragment.newInstance(link))
    }
}
