/*
 * Carries out where the privacy policy screen leads, using the activity it is given. Both links
 * open through a view intent, and going home starts the landing screen before finishing this one.
 */
package eu.soldebex.android.app.privacypolicy.flow

import android.content.Intent
import android.net.Uri

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity

import org.jetbrains.anko.startActivity

class PrivacyPolicyFlowController(private val activity: BaseActivity) : PrivacyPolicyFlow {

    override fun openPrivacyPolicyLink(link: String) = openLink(link)

    override fun openTermsAndConditionsLink(link: String) = openLink(link)

    /**
     * Once accepted the screen is not needed again, so it is finished.
     */
    override fun navigateToHome() {
        activity.startActivity<LandingPageActivity>()
        activity.finish()
    }

    private fun openLink(link: String) {
        // The link string is parsed as is; both public link methods end here.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
