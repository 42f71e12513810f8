/*
 * Builds StaffLandingPageViewModel for a ViewModelProvider and hands it the dependencies captured
 * at construction.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class StaffLandingPageViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    var userViewModelMapper: ModelMapper<User, UserViewModel>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself passes and
        // gets a StaffLandingPageViewModel; any unrelated class throws.
        if (!modelClass.isAssignableFrom(StaffLandingPageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        // The cast is unchecked, but the check above means T is the created class or one of its
        // supertypes.
        return StaffLandingPageViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            userViewModelMapper
        ) as T
    }
}
