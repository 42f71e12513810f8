/*
 * Builds a PermissionsGroupView from a domain PermissionsGroup by copying id and name and
 * converting each permission through the injected mapper.
 */
package eu.soldebex.android.app.permissions.presentation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup

class PermissionsGroupViewModelMapper(
    private val permissionsViewModelMapper: ModelMapper<Permission, PermissionView>
) : ModelMapper<PermissionsGroup, PermissionsGroupView> {

    override fun mapFrom(from: PermissionsGroup): PermissionsGroupView {
        return PermissionsGroupView(id = from.id, name = from.name).apply {
            // map creates a new list in the same order, so the view does not share the domain
            // list, and an empty group yields an empty list.
            permissions = from.permissions.map {
                permissionsViewModelMapper.mapFrom(it)
            }
        }
    }

    override fun mapTo(to: PermissionsGroupView): PermissionsGroup {
        TODO("not implemented")
    }
}
