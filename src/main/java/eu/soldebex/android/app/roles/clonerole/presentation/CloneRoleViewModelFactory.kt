/*
 * Builds CloneRoleViewModel instances for the lifecycle ViewModelProvider from the five
 * dependencies passed to its constructor: application, session manager, permissions manager,
 * string provider and clone-role use case. create checks the requested class first, then
 * constructs a fresh view model with exactly those dependencies on every call.
 */
package eu.soldebex.android.app.roles.clonerole.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class CloneRoleViewModelFactory(private val application: Application,
                                private val sessionManager: ISessionManager,
                                private val permissionsManager: IPermissionsManager,
                                private val stringProvider: IStringProvider,
                                private val callCloneRole: BaseSingleUseCase<CloneRole>)
    : ViewModelProvider.Factory {

    /* ---------------------------------------------------------------------------------------------
    |                                                                                               |
    |   Public functions             /\/\/\/\/\/\/\/\        Public functions                       |
    |                                                                                               |
    ----------------------------------------------------------------------------------------------*/
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when modelClass is CloneRoleViewModel itself or one of its
        // supertypes, such as ViewModel. Subclasses and unrelated classes are rejected with
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(CloneRoleViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // The unchecked cast holds because the check above guarantees that T is CloneRoleViewModel
        // or a supertype of it.
        return CloneRoleViewModel(application,
            sessionManager,
            permissionsManager,
            stringProvider,
            callCloneRole) as T
    }
}
