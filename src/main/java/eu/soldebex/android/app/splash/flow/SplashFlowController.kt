/*
 * Routes the splash screen to its next destination. Each screen method starts the target activity
 * and then finishes the splash activity, so pressing back does not return to it. openAppInStore
 * opens the app's store listing and exitApp closes the app.
 */
package eu.soldebex.android.app.splash.flow

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.privacypolicy.presentation.PrivacyPolicyActivity
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import org.jetbrains.anko.startActivity

class SplashFlowController (private val activity: Activity) : SplashFlow {
    override fun showAcceptPrivacyPolicyScreen() {
        activity.startActivity<PrivacyPolicyActivity>()
        activity.finish()
    }

    override fun showHomeScreen() {
        activity.startActivity<MainActivity>()
        activity.finish()
    }

    override fun showLoginScreen() {
        activity.startActivity<AuthenticationActivity>()
        activity.finish()
    }


    override fun showLandingScreen() {
        activity.startActivity<LandingPageActivity>()
        activity.finish()
    }

    override fun openAppInStore() {
        // Tries the store app's market scheme first; if no activity can handle it,
        // ActivityNotFoundException falls back to the store's web page.
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "market://details?id=eu.soldebex.android.app"
                    )
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://play.google.com/store/apps/details?id=eu.soldebex.android.app"
                    )
                )
            )
        }
    }

    override fun exitApp() {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        activity.finishAffinity()
    }


}
