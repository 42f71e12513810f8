/*
 * Builds EditRoleViewModel for ViewModelProvider from the application, session and permission
 * managers, string provider and completable edit-role use case held by this factory.
 */
package eu.soldebex.android.app.roles.editrole.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class EditRoleViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callEditRole: BaseCompletableUseCase
): ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This passes for EditRoleViewModel or any supertype such as ViewModel. Any other
        // requested class falls through to the IllegalArgumentException below.
        if (modelClass.isAssignableFrom(EditRoleViewModel::class.java)) {
            return EditRoleViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callEditRole
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
