/*
 * Gives the search widget of the new-message screen a view model with no state of its own. start
 * does nothing, and Factory builds it with the application, session, permission and string
 * dependencies that BaseViewModel takes.
 */
package eu.soldebex.android.app.messaging.new_message.search

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SearchWidgetViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    override fun start(args: Map<String, Any>) {
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // A request for any unrelated class falls through to the exception below, not to a
            // wrongly typed cast.
            if (modelClass.isAssignableFrom(SearchWidgetViewModel::class.java)) {
                return SearchWidgetViewModel(
                    application, sessionManager, permissionsManager, stringProvider
                ) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
