/*
 * Builds LandingPageViewModel from the application, session, permissions and string services it
 * holds, and refuses any other view model class.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class LandingPageViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This accepts LandingPageViewModel or any supertype of it. The returned instance is
        // always a new LandingPageViewModel, cast without a check.
        if (modelClass.isAssignableFrom(LandingPageViewModel::class.java)) {
            return LandingPageViewModel(application, sessionManager, permissionsManager, stringProvider) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
