/*
 * Supplies HolidayRepliesViewModel to ViewModelProvider and passes in the application, session,
 * permission and string dependencies that it holds.
 */
package eu.soldebex.android.app.holiday.revamp.replies.peresentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayRepliesViewModelFactory(private val application: Application,
                                     private val sessionManager: ISessionManager,
                                     private val permissionsManager: IPermissionsManager,
                                     private val stringProvider: IStringProvider
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of HolidayRepliesViewModel,
        // which still gets this class.
        if (modelClass.isAssignableFrom(HolidayRepliesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HolidayRepliesViewModel(application, sessionManager, permissionsManager, stringProvider) as T
        }

        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown view model class")
    }
}
