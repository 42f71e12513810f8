/*
 * Builds CreateRoleViewModel for the lifecycle ViewModelProvider. It hands every instance the same
 * application, session and permission managers, string provider and create-role use case that were
 * given to this factory.
 */
package eu.soldebex.android.app.roles.createrole.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class CreateRoleViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callCreateRole: BaseSingleUseCase<CreateRole>
) : ViewModelProvider.Factory {

    /**
     * ViewModelProvider calls this when it has no cached instance. The check accepts
     * CreateRoleViewModel or any supertype of it, so a request for ViewModel::class.java also gets
     * a CreateRoleViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CreateRoleViewModel::class.java)) {
            return CreateRoleViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callCreateRole
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
