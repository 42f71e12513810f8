/*
 * A ViewModelProvider.Factory that builds HolidayAdminRepliesViewModel from the application,
 * session, permissions and string providers it holds.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayAdminRepliesViewModelFactory (
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of this view model, such as ViewModel
        // itself, and the cast to T holds in those cases as well; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(HolidayAdminRepliesViewModel::class.java))
            return HolidayAdminRepliesViewModel(application, sessionManager, permissionsManager, stringProvider) as T

        throw IllegalArgumentException("Unknown view model class")
    }
}
