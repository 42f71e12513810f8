/*
 * Supplies SplashViewModel instances to ViewModelProvider and gives each one the dependencies held
 * by this factory. The same dependency instances are passed on every create call. The argument
 * order must match SplashViewModel's constructor.
 */
package eu.soldebex.android.app.splash.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SplashViewModelFactory (
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val prefs: Prefs,
    private val isUserLoggedIn: SingleUseCase<Boolean>,
    private val refreshUser: BaseSingleUseCase<User>,
    private val checkUpdateRequired: SingleUseCase<UpdateRequiredResult>,
    private val sendPushNotificationToken: BaseCompletableUseCase<Params>) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for SplashViewModel or any of its supertypes, so a request for
        // ViewModel itself also gets a SplashViewModel; the cast to T is unchecked.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            return SplashViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                prefs,
                isUserLoggedIn,
                refreshUser,
                checkUpdateRequired,
                sendPushNotificationToken) as T
        }
        // Any other requested class ends here with IllegalArgumentException.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
