/*
 * Binds the splash screen's view model and flow as factories that take the activity, so each is
 * tied to the activity that asks for it.
 */
package eu.soldebex.android.app.splash.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.version.CheckUpdateRequired

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.splash.flow.SplashFlow
import eu.soldebex.android.app.splash.flow.SplashFlowController
import eu.soldebex.android.app.splash.presentation.SplashViewModel
import eu.soldebex.android.app.splash.presentation.SplashViewModelFactory
import eu.soldebex.android.app.user.auth.usecases.IsUserLoggedIn
import eu.soldebex.android.app.user.auth.usecases.SendPushNotificationToken

import com.soldebex.domain.user.CallRefreshUser

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val splashModule = Kodein.Module(name = "splashModule") {
    // Arguments are positional and follow SplashViewModelFactory's constructor.
    // CheckUpdateRequired is built here from three injected values instead of being resolved.
    bind<SplashViewModel>() with factory { activity: BaseActivity ->
        val factory = SplashViewModelFactory(
            instance(), instance(), instance(), instance(), instance(),
            instance<IsUserLoggedIn>(),
            instance<CallRefreshUser>(),
            CheckUpdateRequired(instance(), instance(), instance()),
            instance<SendPushNotificationToken>()
        )
        // ViewModelProvider hands back the activity's existing model if there is one, so the new
        // factory is used only the first time.
        ViewModelProvider(activity, factory).get(SplashViewModel::class.java)
    }
    bind<SplashFlow>() with factory { activity: BaseActivity -> SplashFlowController(activity) }
}
