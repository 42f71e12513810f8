/*
 * Converts roles between the stored Realm form and the domain form, in both directions. mapFrom
 * copies the scalar fields through Role.Builder and hands the nested users and permissions to the
 * two child mappers. mapTo does the reverse and turns each mapped list into a Realm list with
 * toRealmList before building the RoleRealm.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.DefaultValueModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleUser
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.PermissionRealm
import eu.soldebex.data.realm.entities.RoleRealm
import eu.soldebex.data.realm.entities.RoleUserRealm

/**
 * When no child mappers are passed, each defaults to a DefaultValueModelMapper built from a fresh,
 * empty pair of stored and domain objects. Pass your own mappers to change how users and
 * permissions are converted.
 */
class RoleRealmModelMapper(
        private val userModelMapper: ModelMapper<RoleUserRealm, RoleUser> = DefaultValueModelMapper(
                RoleUserRealm(),
                RoleUser()
        ),
        private val permissionModelMapper: ModelMapper<PermissionRealm, Permission> = DefaultValueModelMapper(
                PermissionRealm(),
                Permission()
        )
) : ModelMapper<RoleRealm, Role> {

    /**
     * The id field is named differently on each side: institutionId on the stored role feeds
     * instituteId on the domain role. Users and permissions are converted item by item with
     * mapFromWith.
     */
    override fun mapFrom(from: RoleRealm): Role {
        return Role.Builder()
                .id(from.id)
                .name(from.name)
                .companyId(from.companyId)
                .instituteId(from.institutionId)
                .usersCount(from.usersCount)
                .users(from.users.mapFromWith(userModelMapper))
                .permissions(from.permissions.mapFromWith(permissionModelMapper))
                .build()
    }

    /**
     * Each nested list is mapped with mapToWith and then wrapped by toRealmList. This is needed
     * because the builder receives Realm lists, not plain lists.
     */
    override fun mapTo(to: Role): RoleRealm {
        return RoleRealm.Builder()
                .id(to.id)
                .name(to.name)
                .companyId(to.companyId)
                .institutionId(to.instituteId)
                .usersCount(to.usersCount)
                .users(to.users.mapToWith(userModelMapper).toRealmList())
                .permissions(to.permissions.mapToWith(permissionModelMapper).toRealmList())
                .build()
    }

}
