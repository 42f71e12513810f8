package eu.soldebex.android.app.splash.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Decides the first screen: a required update stops the start; without a session the login
 * opens; with one the user is refreshed (and the push token sent) before the home screen, or the
 * landing screen while no institution is chosen. A refresh the server refuses because the terms
 * are not accepted yet leads to the privacy policy; any other refresh failure (e.g. offline)
 * goes on with the stored user.
 */
class SplashViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val prefs: Prefs,
    private val isUserLoggedIn: SingleUseCase<Boolean>,
    private val refreshUser: BaseSingleUseCase<User>,
    private val checkUpdateRequired: SingleUseCase<UpdateRequiredResult>,
    private val sendPushNotificationToken: BaseCompletableUseCase<Params>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val NAV_LOGIN = 0
        const val NAV_HOME = 1
        const val NAV_LANDING = 2
        const val NAV_ACCEPT_PRIVACY_POLICY = 3

        /**
         * errorCode of the CustomException the server's refusal maps to while the terms and
         * privacy policy are not accepted.
         */
        const val ERROR_PRIVACY_POLICY_NOT_ACCEPTED = 421
    }

    /**
     * The server's message when this version may no longer be used.
     */
    val updateRequiredLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        subscribeSingle(checkUpdateRequired.getSingle(), { result ->
            if (result.isUpdateRequired) {
                updateRequiredLiveData.postValue(result.message)
            } else {
                checkUserLoggedIn()
            }
        }, {
            logError(this, "Error checking for a required update", it)
            checkUserLoggedIn()
        })
    }

    private fun checkUserLoggedIn() {
        subscribeSingle(isUserLoggedIn.getSingle(), { loggedIn ->
            if (loggedIn) refreshUserInfo() else notifyNavigationEvent(NavigationEvent(NAV_LOGIN))
        }, {
            notifyNavigationEvent(NavigationEvent(NAV_LOGIN))
        })
    }

    private fun refreshUserInfo() {
        subscribeSingle(refreshUser.getSingle(), {
            sendPushToken()
            openHome()
        }, {
            if ((it as? CustomException)?.errorCode == ERROR_PRIVACY_POLICY_NOT_ACCEPTED) {
                notifyNavigationEvent(NavigationEvent(NAV_ACCEPT_PRIVACY_POLICY))
            } else {
                logError(this, "Error refreshing the user", it)
                openHome()
            }
        })
    }

    private fun sendPushToken() {
        if (prefs.notificationToken.isNotEmpty()) {
            subscribeCompletable(sendPushNotificationToken.getCompletable(), onError = {
                logError(this, "Error sending the push notification token", it)
            })
        }
    }

    private fun openHome() {
        isCurrentInstituteSelected { selected ->
            notifyNavigationEvent(NavigationEvent(if (selected) NAV_HOME else NAV_LANDING))
        }
    }
}
