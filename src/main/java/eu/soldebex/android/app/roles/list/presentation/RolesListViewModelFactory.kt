/*
 * Supplies the roles-list screen's view model to the lifecycle provider. It stores the app
 * context, the session, permission and string services, the use case that loads role sections, and
 * the mapper that turns them into view sections. Each call to create passes these on unchanged and
 * in the same order.
 */
package eu.soldebex.android.app.roles.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.RoleSectionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RolesListViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val getRolesList: SingleUseCase<List<RoleSection>>,
        private val roleToRoleViewModelMapper: ModelMapper<List<RoleSection>, List<RoleSectionView>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = when {
        // isAssignableFrom accepts RolesListViewModel or any of its supertypes, and any other
        // requested class throws IllegalArgumentException. The cast to T is unchecked, which is
        // why the warning is suppressed.
        modelClass.isAssignableFrom(RolesListViewModel::class.java) -> RolesListViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                getRolesList,
                roleToRoleViewModelMapper
        ) as T
        else -> throw IllegalArgumentException("Unknown view model class")
    }
}
