/*
 * Builds HolidayUserRepliesViewModel for the androidx ViewModelProvider, passing along the
 * application, session manager, permissions manager and string provider it was constructed with.
 */
package eu.soldebex.android.app.holiday.replies.passed.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayUserRepliesViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This check passes when the requested class is HolidayUserRepliesViewModel or one of its
        // supertypes. The cast to T is unchecked.
        if (modelClass.isAssignableFrom(HolidayUserRepliesViewModel::class.java)) {
            return HolidayUserRepliesViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider
            ) as T
        } else {
            // Any other requested class throws, so this factory serves only this one view model.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
