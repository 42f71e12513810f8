/*
 * Builds MediaOptionViewModel for a ViewModelProvider, passing in the application, session,
 * permission and string dependencies it holds.
 */
package eu.soldebex.android.app.media

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class MediaOptionsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes for MediaOptionViewModel itself or any supertype such as ViewModel; any unrelated
        // class throws.
        if (!modelClass.isAssignableFrom(MediaOptionViewModel::class.java))
        {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Unchecked cast, which holds because the check above confirmed that T can hold a
        // MediaOptionViewModel.
        return MediaOptionViewModel(application, sessionManager, permissionsManager, stringProvider) as T
    }
}
