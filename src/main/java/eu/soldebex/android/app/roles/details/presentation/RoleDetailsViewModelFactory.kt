/*
 * Builds RoleDetailsViewModel for ViewModelProvider. It passes through the loaders and mappers for
 * the role and its permission groups, the use cases that save permissions and delete the role, and
 * the details navigation flow. A request for any class that RoleDetailsViewModel cannot be
 * assigned to ends in IllegalArgumentException.
 */
package eu.soldebex.android.app.roles.details.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.PermissionsGroup
import com.soldebex.domain.entities.Role
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.permissions.presentation.PermissionsGroupView
import eu.soldebex.android.app.roles.details.flow.RoleDetailsFlow
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RoleDetailsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadRole: SingleUseCase<Role>,
    private val roleModelMapper: ModelMapper<Role, RoleView>,
    private val loadPermissions: SingleUseCase<List<PermissionsGroup>>,
    private val permissionsModelMapper: ModelMapper<PermissionsGroup, PermissionsGroupView>,
    private val saveRolePermissions: CompletableUseCase,
    private val deleteRole: BaseCompletableUseCase,
    private val roleDetailsFlow: RoleDetailsFlow
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This is true for RoleDetailsViewModel or any of its supertypes, so asking for plain
        // ViewModel also yields this view model.
        if (modelClass.isAssignableFrom(RoleDetailsViewModel::class.java)) {
            // deleteRole is held as BaseCompletableUseCase but passed on as CompletableUseCase.
            // The object given to this factory must therefore be both, or the cast throws
            // ClassCastException when the view model is created.
            return RoleDetailsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadRole,
                roleModelMapper,
                loadPermissions,
                permissionsModelMapper,
                saveRolePermissions,
                deleteRole as CompletableUseCase,
                roleDetailsFlow
            ) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
