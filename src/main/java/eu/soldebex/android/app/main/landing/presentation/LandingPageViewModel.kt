/*
 * Loads the signed-in user once on start and turns the result into one navigation event. The
 * outcome is home after making the only institution current, or else the contact landing or the
 * staff landing. Errors are only logged, so no event is sent and the screen stays as it is.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Picks the landing screen for the signed-in user: with a single institution the user goes straight
 * home; otherwise contacts choose through their children and staff through their institutions.
 */
class LandingPageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Three distinct codes let the observer tell the outcomes apart; NAV_HOME here is 2, while
         * ContactLandingPageViewModel uses 1 for its own.
         */
        const val NAV_STAFF_LANDING = 0
        const val NAV_CONTACT_LANDING = 1
        const val NAV_HOME = 2
    }

    override fun start(args: Map<String, Any>) {
        subscribeSingle(getLoggedInUser(), { user ->
            when {
                // The single-institution check comes first, so a contact with exactly one
                // institution also goes straight home. The home event waits until
                // setCurrentInstitute calls back. With zero or several institutions, the choice
                // falls to isContact.
                user.institutions.size == 1 -> setCurrentInstitute(user.institutions.first().id) {
                    notifyNavigationEvent(NavigationEvent(NAV_HOME))
                }
                user.isContact -> notifyNavigationEvent(NavigationEvent(NAV_CONTACT_LANDING))
                else -> notifyNavigationEvent(NavigationEvent(NAV_STAFF_LANDING))
            }
        }, {
            logError(this, "Error loading the logged in user", it)
        })
    }
}
