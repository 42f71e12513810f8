/*
 * Hosts the authentication screens and routes the first launch to one of them. On first creation
 * it reads a destination id and an optional link from the launching intent and hands them to an
 * AuthenticationFlow bound to this activity. startIntent builds an intent carrying those same two
 * extras. When state is being restored, the dispatch is skipped, so each launch intent routes at
 * most once.
 */
package eu.soldebex.android.app.user.auth.main.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.user.auth.main.flow.AuthenticationFlow

import org.jetbrains.anko.intentFor
import org.kodein.di.generic.factory

class AuthenticationActivity : BaseActivity() {
    /**
     * A Kodein factory that takes the activity, so the flow built from it is tied to this
     * instance.
     */
    private val flowProvider: (BaseActivity) -> AuthenticationFlow by factory()
    private lateinit var flow: AuthenticationFlow

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The flow must be assigned before handleDestination runs; reading the lateinit field
        // earlier would throw.
        flow = flowProvider(this)

        if (savedInstanceState == null) {
            // A missing extra defaults to actionInvalid, which handleDestination treats as a
            // request for the login screen.
            val destinationId = intent.getIntExtra(ARG_DESTINATION_ID, R.id.actionInvalid)
            // A missing link becomes an empty string, so the flow methods never receive null.
            handleDestination(destinationId, intent.getStringExtra(ARG_LINK) ?: "")
        }
    }

    companion object {
        const val ARG_DESTINATION_ID = "destination_id"
        const val ARG_LINK = "link"
        val LOGIN_ACTIVITY_FRAGMENT_CONTAINER = R.id.main_fragment_container

        /**
         * Called with no arguments, it builds an intent that leads to the login screen.
         */
        fun startIntent(context: Context, destinationId: Int = R.id.actionInvalid, link: String = ""): Intent {
            return context.intentFor<AuthenticationActivity>(
                ARG_DESTINATION_ID to destinationId,
                ARG_LINK to link
            )
        }
    }

    private fun handleDestination(destinationId: Int, link: String) {
        // Any id not listed here is ignored, and this method then shows no screen.
        when (destinationId) {
            R.id.actionInvalid, R.id.actionLogin -> showLogin()
            R.id.actionCheckResetPasswordLink -> showCheckResetPasswordLink(link)
            R.id.actionCheckActivationLink -> showCheckActivationLink(link)
        }
    }

    private fun showLogin() {
        flow.showLogin()
    }

    private fun showCheckResetPasswordLink(link: String) {
        flow.showResetPassword(link)
    }

    private fun showCheckActivationLink(link: String) {
        flow.showActivateAccount(link)
    }
}
