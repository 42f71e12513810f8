/*
 * Builds the view model for the screen that lists a role's users. It hands that view model the app
 * context, the session, permission and string services, and the completable use case that removes
 * a user from the role.
 */
package eu.soldebex.android.app.roles.viewroleusers.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Factory for instantiating a [ViewRoleUsersViewModel]
 */
class ViewRoleUsersViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val callRemoveRoleUser: BaseCompletableUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = when {
        // Accepts ViewRoleUsersViewModel or a supertype of it, and any other class throws. The
        // cast to T is unchecked.
        modelClass.isAssignableFrom(ViewRoleUsersViewModel::class.java) -> ViewRoleUsersViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callRemoveRoleUser
        ) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    }
}
