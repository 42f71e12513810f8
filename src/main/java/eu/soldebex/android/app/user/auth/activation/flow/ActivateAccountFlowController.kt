/*
 * Carries out activation navigation on a BaseActivity. The login and new-link screens become the
 * fragment stack's root through the activity's navigation manager. Home starts the landing
 * activity and finishes this one. Both policy links open outside the app through an ACTION_VIEW
 * intent.
 */
package eu.soldebex.android.app.user.auth.activation.flow

import android.content.Intent
import android.net.Uri

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.user.auth.activation.presentation.RequestActivationLinkFragment
import eu.soldebex.android.app.user.auth.login.presentation.LoginFragment

import org.jetbrains.anko.startActivity

class ActivateAccountFlowController(private val activity: BaseActivity) : ActivateAccountFlow {

    override fun openLogin() {
        // Nothing opens when the activity has no navigation manager.
        activity.navigationManager?.openAsRoot(LoginFragment.newInstance())
    }

    /**
     * The activated account is signed in, so the app goes on to choosing the institution.
     */
    override fun openHome() {
        activity.startActivity<LandingPageActivity>()
        activity.finish()
    }

    override fun openPrivacyPolicyLink(link: String) = openLink(link)

    override fun openTermsAndConditionLink(link: String) = openLink(link)

    /**
     * Replaces the activation screen, whose link can no longer be used.
     */
    override fun openRequestNewLink(email: String, linkStatus: Int) {
        activity.navigationManager?.openAsRoot(RequestActivationLinkFragment.newInstance(email, linkStatus))
    }

    private fun openLink(link: String) {
        // Any installed app that handles ACTION_VIEW for the parsed URI can open it.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
