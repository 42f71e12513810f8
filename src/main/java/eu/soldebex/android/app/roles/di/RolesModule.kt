/*
 * Kodein bindings for the roles feature. One RolesRepository singleton joins a remote source and a
 * Realm-backed local source, and both are built with shared mappers. Each screen binding is a
 * factory keyed by a Fragment or a BaseActivity and resolves its view model through
 * ViewModelProvider. The factory passed in is therefore used only when the owner holds no view
 * model of that class yet, and later calls return the stored one. Most arguments are untagged
 * instance() lookups resolved by type from other bindings.
 */
package eu.soldebex.android.app.roles.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.permissions.LoadPermissions
import com.soldebex.domain.roles.CloneRoleUseCase
import com.soldebex.domain.roles.CreateRoleUseCase
import com.soldebex.domain.roles.DeleteRole
import com.soldebex.domain.roles.EditRole
import com.soldebex.domain.roles.LoadInstitutionsRoles
import com.soldebex.domain.roles.LoadRole
import com.soldebex.domain.roles.RemoveRoleUser
import com.soldebex.domain.roles.RolesDataSource
import com.soldebex.domain.roles.SaveRolePermissions

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.permissions.presentation.PermissionViewModelMapper
import eu.soldebex.android.app.permissions.presentation.PermissionsGroupViewModelMapper
import eu.soldebex.android.app.roles.clonerole.presentation.CloneRoleViewModel
import eu.soldebex.android.app.roles.clonerole.presentation.CloneRoleViewModelFactory
import eu.soldebex.android.app.roles.createrole.presentation.CreateRoleViewModel
import eu.soldebex.android.app.roles.createrole.presentation.CreateRoleViewModelFactory
import eu.soldebex.android.app.roles.details.flow.RoleDetailsFlowController
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsViewModel
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsViewModelFactory
import eu.soldebex.android.app.roles.editrole.presentation.EditRoleViewModel
import eu.soldebex.android.app.roles.editrole.presentation.EditRoleViewModelFactory
import eu.soldebex.android.app.roles.list.presentation.RoleSectionViewModelMapper
import eu.soldebex.android.app.roles.list.presentation.RolesListViewModel
import eu.soldebex.android.app.roles.list.presentation.RolesListViewModelFactory
import eu.soldebex.android.app.roles.viewroleusers.presentation.ViewRoleUsersViewModel
import eu.soldebex.android.app.roles.viewroleusers.presentation.ViewRoleUsersViewModelFactory

import eu.soldebex.data.classes.ClassRealmModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRealmModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.roles.RoleRealmDao
import eu.soldebex.data.roles.RoleRealmModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteSectionModelMapper
import eu.soldebex.data.roles.RoleSectionRealmModelMapper
import eu.soldebex.data.roles.RoleUserRealmModelMapper
import eu.soldebex.data.roles.RolesLocalDataSource
import eu.soldebex.data.roles.RolesRemoteDataSource
import eu.soldebex.data.roles.RolesRepository

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Roles and their permissions: the roles data source, the institution's roles, and the view models
 * of the roles screens (list per fragment, the dialogs and the details per activity).
 */
val rolesModule = Kodein.Module(name = "rolesModule") {
    // Singleton, so every roles screen shares one repository and its mappers.
    bind<RolesDataSource>() with singleton {
        // One remote role mapper serves both the section mapper and the remote source, so a single
        // role and a role inside a section are mapped the same way.
        val roleMapper = RoleRemoteModelMapper(PermissionRemoteModelMapper(), ClassRemoteModelMapper())
        // The Realm role mapper is likewise shared between the DAO and the section Realm mapper.
        val roleRealmMapper = RoleRealmModelMapper()
        RolesRepository(
            RolesRemoteDataSource(instance(), RoleRemoteSectionModelMapper(roleMapper), roleMapper),
            RolesLocalDataSource(RoleRealmDao(
                roleRealmMapper, RoleSectionRealmModelMapper(roleRealmMapper),
                RoleUserRealmModelMapper(ClassRealmModelMapper()), PermissionRealmModelMapper()
            ))
        )
    }
    // A provider, so each lookup creates a new use case. The tag must match the one used by the
    // roles list binding below.
    bind<BaseSingleUseCase<List<RoleSection>, com.soldebex.domain.base.v2.Params>>("loadInstitutionsRoles") with provider {
        LoadInstitutionsRoles(instance(), instance(), instance(), instance())
    }

    // The list view model expects the older SingleUseCase type while the loader is a v2
    // BaseSingleUseCase, and the anonymous object below bridges the two.
    bind<RolesListViewModel>() with factory { fragment: Fragment ->
        val loadRoles = instance<BaseSingleUseCase<List<RoleSection>, com.soldebex.domain.base.v2.Params>>("loadInstitutionsRoles")
        fragment.viewModel(RolesListViewModelFactory(
            instance(), instance(), instance(), instance(),
            object : SingleUseCase<List<RoleSection>> {
                // The caller's params are dropped, and the v2 loader is always called with null
                // params.
                override fun getSingle(params: Params) = loadRoles.getSingle(null)
            },
            RoleSectionViewModelMapper(instance())
        ))
    }
    // The flow argument of the factory only reaches a newly created view model. The apply below
    // then sets roleDetailsFlow on whatever instance is returned, including a stored one.
    bind<RoleDetailsViewModel>() with factory { activity: BaseActivity ->
        // The view model outlives a recreated activity, so it is given the flow of the new one.
        val flow = RoleDetailsFlowController(activity)
        activity.viewModel<RoleDetailsViewModel>(RoleDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadRole(instance(), instance(), instance()),
            instance(),
            LoadPermissions(instance(), instance(), instance()),
            PermissionsGroupViewModelMapper(PermissionViewModelMapper()),
            SaveRolePermissions(instance(), instance(), instance()),
            DeleteRole(instance(), instance(), instance()),
            flow
        )).apply { roleDetailsFlow = flow }
    }
    // Each dialog binding builds its use case on every call, but it only reaches the view model on
    // first creation. Because ViewModelProvider keys by class, two dialogs of the same kind in one
    // activity share a single view model.
    bind<CreateRoleViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(CreateRoleViewModelFactory(
            instance(), instance(), instance(), instance(), CreateRoleUseCase(instance(), instance(), instance())
        ))
    }
    bind<CloneRoleViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(CloneRoleViewModelFactory(
            instance(), instance(), instance(), instance(), CloneRoleUseCase(instance(), instance(), instance())
        ))
    }
    // The edit dialog resolves this binding with its host activity, so the view model outlives the
    // dialog itself.
    bind<EditRoleViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(EditRoleViewModelFactory(
            instance(), instance(), instance(), instance(), EditRole(instance(), instance(), instance())
        ))
    }
    bind<ViewRoleUsersViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(ViewRoleUsersViewModelFactory(
            instance(), instance(), instance(), instance(), RemoveRoleUser(instance(), instance(), instance())
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
