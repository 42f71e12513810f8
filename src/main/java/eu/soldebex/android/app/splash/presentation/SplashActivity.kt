/*
 * Shows the splash layout and resolves its view model and flow for this activity. It routes the
 * model's navigation events and update-required message to the flow, then starts the model.
 */
package eu.soldebex.android.app.splash.presentation

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.splash.flow.SplashFlow

import org.kodein.di.generic.factory

/**
 * Shows the logo while SplashViewModel decides where to go, then hands over to the flow.
 */
class SplashActivity : BaseActivity() {

    private val viewModelProvider: (BaseActivity) -> SplashViewModel by factory()
    private val flowProvider: (BaseActivity) -> SplashFlow by factory()

    private lateinit var viewModel: SplashViewModel
    private lateinit var flow: SplashFlow

    /**
     * viewModel is lateinit, so this throws if it is read before onCreate has assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        viewModel = viewModelProvider(this)
        flow = flowProvider(this)

        viewModel.navigationEventLiveData.observe(this) { event ->
            when (event.id) {
                SplashViewModel.NAV_LOGIN -> flow.showLoginScreen()
                SplashViewModel.NAV_HOME -> flow.showHomeScreen()
                SplashViewModel.NAV_LANDING -> flow.showLandingScreen()
                SplashViewModel.NAV_ACCEPT_PRIVACY_POLICY -> flow.showAcceptPrivacyPolicyScreen()
            }
        }
        viewModel.updateRequiredLiveData.observe(this) { showUpdateRequired(it) }

        // Runs last so that viewModel, flow and both observers are set before any result arrives.
        viewModel.start()
    }

    /**
     * The app can't be used until it is updated, so the dialog only offers the store or leaving.
     */
    private fun showUpdateRequired(message: String) {
        // A blank server message falls back to the built-in text. The dialog is not cancelable, so
        // back or an outside tap can't dismiss it.
        AlertDialog.Builder(this)
            .setMessage(message.ifBlank { getString(R.string.splash_update_required_msg) })
            .setCancelable(false)
            .setPositiveButton(R.string.update) { _, _ -> flow.openAppInStore() }
            .setNegativeButton(R.string.splash_exit) { _, _ -> flow.exitApp() }
            .show()
    }
}
