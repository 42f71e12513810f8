/*
 * Carries out the password screens' navigation on the activity it is given. The login, forgot
 * password and request new link screens become the root of the activity's navigationManager, and
 * when that manager is null those calls do nothing. Home leaves the fragment stack and moves to
 * the landing page activity instead.
 */
package eu.soldebex.android.app.user.auth.password.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.user.auth.login.presentation.LoginFragment
import eu.soldebex.android.app.user.auth.password.forgot.presentation.ForgotPasswordFragment
import eu.soldebex.android.app.user.auth.password.request.presentation.RequestResetPasswordLinkFragment

import org.jetbrains.anko.startActivity

class PasswordFlowController(private val activity: BaseActivity) : PasswordFlow {

    override fun openLogin() {
        activity.navigationManager?.openAsRoot(LoginFragment.newInstance())
    }

    /**
     * After a reset the account is signed in, so the app goes on to choosing the institution.
     */
    override fun openHome() {
        activity.startActivity<LandingPageActivity>()
        // Finishing the activity takes the password screens off the back stack, so Back doesn't
        // return to a link that has already been used.
        activity.finish()
    }

    override fun openForgotPassword() {
        activity.navigationManager?.openAsRoot(ForgotPasswordFragment.newInstance())
    }

    override fun openRequestNewLink(email: String, linkStatus: Int) {
        // The email and status go into the new fragment's arguments and are read back in its
        // onCreate.
        activity.navigationManager?.openAsRoot(RequestResetPasswordLinkFragment.newInstance(email, linkStatus))
    }
}
