/*
 * Copies id, name, code and label positionally between the Realm permission row and the domain
 * Permission.
 */
package eu.soldebex.data.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Permission
import eu.soldebex.data.realm.entities.PermissionRealm

class PermissionRealmModelMapper : ModelMapper<PermissionRealm, Permission> {

    /**
     * The arguments are positional, so their order must match both constructors.
     */
    override fun mapFrom(from: PermissionRealm) = Permission(from.id, from.name, from.code, from.label)

    override fun mapTo(to: Permission) = PermissionRealm(to.id, to.name, to.code, to.label)
}
