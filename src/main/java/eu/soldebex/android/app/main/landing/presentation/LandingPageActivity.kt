/*
 * Hosts the landing page and sends the user to the staff landing, the contact landing or the home
 * page. The choice is made by navigation events from LandingPageViewModel. onCreate builds the
 * view model and the flow, sets the layout, subscribes to navigation and only then starts the view
 * model.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.os.Bundle
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.main.landing.flow.LandingPageFlow
import org.kodein.di.generic.factory

class LandingPageActivity : BaseActivity() {

    private val landingPageFlowProvider: (BaseActivity) -> LandingPageFlow by factory()
    private lateinit var landingPageFlow: LandingPageFlow

    private val viewModelProvider: (BaseActivity) -> LandingPageViewModel by factory()
    private lateinit var viewModel: LandingPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        landingPageFlow = landingPageFlowProvider(this)
        // Set before setContentView, so it is already in place when the layout is inflated.
        isLogoEnabled = true
        setContentView(R.layout.activity_landing_page)

        // The subscription comes before start() so the navigation event that start produces
        // reaches the flow.
        observeOnNavigationEvent()
        viewModel.start()
    }

    /**
     * Reads a lateinit field, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    // 0: staff landing, 1: contact landing, 2: home page
    private fun observeOnNavigationEvent() = viewModel.navigationEventLiveData.observe(this) { it ->
        when (it.id) {
            // An id outside 0 to 2 matches no branch and leaves the user on this screen.
            0 -> landingPageFlow.openStaffLanding()
            1 -> landingPageFlow.openContactLanding()
            2 -> landingPageFlow.openHomePage()
        }
    }
}
