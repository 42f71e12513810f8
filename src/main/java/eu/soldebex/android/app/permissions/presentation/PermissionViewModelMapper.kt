/*
 * Turns a domain Permission into a PermissionView for display by copying id, name and code through
 * the builder, so checked stays false and type stays 0.
 */
package eu.soldebex.android.app.permissions.presentation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission

class PermissionViewModelMapper : ModelMapper<Permission, PermissionView> {

    override fun mapFrom(from: Permission): PermissionView {
        return PermissionView.Builder()
            .id(from.id)
            .name(from.name)
            .code(from.code)
            .build()
    }

    override fun mapTo(to: PermissionView): Permission {
        TODO("not implemented")
    }
}
