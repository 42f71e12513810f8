/*
 * Converts a remote permission into the domain Permission, copying id, name and code through the
 * builder.
 */
package eu.soldebex.data.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import eu.soldebex.data.entities.PermissionRemote

class PermissionRemoteModelMapper : ModelMapper<PermissionRemote, Permission> {
    /**
     * Fields are copied as they are, with no defaults or checks added here.
     */
    override fun mapFrom(from: PermissionRemote): Permission {
        return Permission.Builder()
                .id(from.id)
                .name(from.name)
                .code(from.code)
                .build()
    }

    override fun mapTo(to: Permission): PermissionRemote {
        TODO("not implemented")
    }
}
