/*
 * Turns a stored permissions group into the domain PermissionsGroup, using an injected mapper for
 * each contained permission.
 */
package eu.soldebex.data.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import eu.soldebex.data.realm.entities.PermissionRealm
import eu.soldebex.data.realm.entities.PermissionsGroupRealm

class PermissionsGroupRealmModelMapper(
        private val permissionsModelMapper: ModelMapper<PermissionRealm, Permission>
): ModelMapper<PermissionsGroupRealm, PermissionsGroup> {
    override fun mapFrom(from: PermissionsGroupRealm): PermissionsGroup {
        return PermissionsGroup(from.id, from.name).apply {
            // Permissions are set after construction, each one mapped in its stored order; an
            // empty stored list gives an empty list.
            permissions = from.permissions.map { permissionsModelMapper.mapFrom(it) }
        }
    }

    override fun mapTo(to: PermissionsGroup): PermissionsGroupRealm {
        TODO("not implemented")
    }
}
