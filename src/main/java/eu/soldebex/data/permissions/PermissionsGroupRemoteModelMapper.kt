/*
 * Turns a remote permissions group into the domain PermissionsGroup, delegating each contained
 * permission to the injected remote permission mapper.
 */
package eu.soldebex.data.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import eu.soldebex.data.entities.PermissionGroupRemote
import eu.soldebex.data.entities.PermissionRemote

class PermissionsGroupRemoteModelMapper(
        private val permissionModelMapper: ModelMapper<PermissionRemote, Permission>
): ModelMapper<PermissionGroupRemote, PermissionsGroup> {
    override fun mapFrom(from: PermissionGroupRemote): PermissionsGroup {
        return PermissionsGroup(from.id, from.name).apply {
            // The list is rebuilt in the received order through the injected mapper, so each
            // permission gets that mapper's id, name and code copying.
            permissions = from.permissions.map { permissionModelMapper.mapFrom(it) }
        }
    }

    override fun mapTo(to: PermissionsGroup): PermissionGroupRemote {
        TODO("not implemented")
    }
}
