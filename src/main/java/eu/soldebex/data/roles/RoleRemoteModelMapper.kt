/*
 * Turns a role from the API into the domain Role. The builder replaces each missing text with an
 * empty string and a missing user count with zero. Permissions and each user's classes are
 * converted by the injected mappers, while the users themselves are built here by mapUser.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleUser
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.PermissionRemote
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.entities.RoleUserRemote

class RoleRemoteModelMapper(
        private val permissionModelMapper: ModelMapper<PermissionRemote, Permission>,
        private val classModelMapper: ModelMapper<ClassRemote, ClassModel>
) : ModelMapper<RoleRemote, Role> {

    /**
     * The remote institutionId goes into the builder's instituteId. A null users list maps to an
     * empty list, so a role with no users still builds.
     */
    override fun mapFrom(from: RoleRemote): Role = Role.Builder()
            .id(from.id.orEmpty())
            .name(from.name.orEmpty())
            .companyId(from.companyId.orEmpty())
            .instituteId(from.institutionId.orEmpty())
            .usersCount(from.usersCount ?: 0)
            .users(from.users.orEmpty().map { mapUser(it) })
            .permissions(mapFromWith(from.permissions, permissionModelMapper))
            .build()

    override fun mapTo(to: Role): RoleRemote = TODO("not implemented")

    /**
     * Builds each RoleUser directly rather than through a mapper, with null id, email, name and
     * avatar becoming empty strings.
     */
    private fun mapUser(from: RoleUserRemote) = RoleUser(
            id = from.id.orEmpty(),
            email = from.email.orEmpty(),
            name = from.name.orEmpty(),
            avatar = from.avatar.orEmpty(),
            classes = mapFromWith(from.classes, classModelMapper)
    )
}
