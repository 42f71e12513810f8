/*
 * Creates a GalleryActivityViewModel for the ViewModelProvider from the application, session
 * manager, permissions manager and string provider given to its constructor, and throws for any
 * other requested class.
 */
package eu.soldebex.android.app.gallery.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class GalleryActivityViewModelFactory(private val application: Application,
                                      private val sessionManager: ISessionManager,
                                      private val permissionsManager: IPermissionsManager,
                                      private val stringProvider: IStringProvider) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This is also true when a supertype such as ViewModel is requested, because the check
        // tests whether GalleryActivityViewModel can be assigned to modelClass.
        if (modelClass.isAssignableFrom(GalleryActivityViewModel::class.java)) {
            return GalleryActivityViewModel(application, sessionManager, permissionsManager, stringProvider) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
