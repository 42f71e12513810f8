package eu.soldebex.android.app.deeplink.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Prepares the session for a deep link: a link to the account (reset password, activation) needs
 * none; anything else needs a signed-in user, and the institution the notification belongs to
 * becomes the current one.
 */
class DeepLinkViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    override fun start(args: Map<String, Any>) {
        // Nothing to load; prepare runs once the link is read.
    }

    /**
     * onReady runs with the session set for institutionId (when given); onSignedOut runs when
     * nobody is signed in.
     */
    fun prepare(institutionId: String, onReady: () -> Unit, onSignedOut: () -> Unit) {
        subscribeSingle(isUserLoggedIn(), { loggedIn ->
            when {
                !loggedIn -> onSignedOut()
                institutionId.isEmpty() -> onReady()
                else -> getCurrentInstitute { current ->
                    if (current?.id == institutionId) onReady() else setCurrentInstitute(institutionId) { onReady() }
                }
            }
        }, {
            onSignedOut()
        })
    }
}
