/*
 * Defines a view model that keeps no state and does no work when started. Its Factory supplies the
 * four dependencies BaseViewModel takes, so ViewModelProvider can build it.
 */
package eu.soldebex.android.app.location.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class LocationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {


    /**
     * The arguments are ignored and nothing is loaded here.
     */
    override fun start(args: Map<String, Any>) {

    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = when {
            // Matches LocationViewModel or any of its supertypes. Every other class throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(LocationViewModel::class.java) -> LocationViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider
            ) as T
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }

}
