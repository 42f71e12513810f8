/*
 * Converts roles both ways between domain and view form, including their users and permissions.
 * Permissions go through the permission mapper toward the view, and users' classes go through the
 * class mapper in both directions.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleUser

import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.RoleUserView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.permissions.presentation.PermissionView

/**
 * Level and the company-role flag are view-only and keep their defaults.
 */
class RoleViewModelMapper(
    private val permissionViewModelMapper: ModelMapper<Permission, PermissionView>,
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>
) : ModelMapper<Role, RoleView> {

    /**
     * usersCount is copied as given and is not recounted from the users list.
     */
    override fun mapFrom(from: Role): RoleView = RoleView(
        id = from.id,
        name = from.name,
        companyId = from.companyId,
        instituteId = from.instituteId,
        usersCount = from.usersCount,
        permissions = from.permissions.mapFromWith(permissionViewModelMapper),
        roleUsers = from.users.map {
            // These arguments are positional, so id, email, name, avatar and classes must follow
            // the constructor order.
            RoleUserView(it.id, it.email, it.name, it.avatar, it.classes.mapFromWith(classViewModelMapper))
        }
    )

    /**
     * Toward the domain, permissions are rebuilt directly from id, name and code instead of
     * through the injected permission mapper, so only those three fields carry over.
     */
    override fun mapTo(to: RoleView): Role = Role(
        id = to.id,
        name = to.name,
        companyId = to.companyId,
        instituteId = to.instituteId,
        usersCount = to.usersCount,
        users = to.roleUsers.map {
            RoleUser(it.id, it.email, it.name, it.avatar, it.classes.mapToWith(classViewModelMapper))
        },
        permissions = to.permissions.map { Permission(id = it.id, name = it.name, code = it.code) }
    )
}
