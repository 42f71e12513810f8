/*
 * Converts a contact role and its permissions between the domain ContactRole and the Realm
 * ContactRoleRealm. The id, role name and role code are copied unchanged. The injected permission
 * mapper works from Realm to domain, so storing calls it in reverse with mapToWith and wraps the
 * result in a RealmList.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ContactRole
import com.soldebex.domain.entities.Permission
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ContactRoleRealm
import eu.soldebex.data.realm.entities.PermissionRealm

/**
 * Declared domain-to-stored, the way ChildRealmModelMapper takes it.
 */
class ContactRoleRealmModelMapper(
    private val permissionModelMapper: ModelMapper<PermissionRealm, Permission>
) : ModelMapper<ContactRole, ContactRoleRealm> {

    override fun mapFrom(from: ContactRole): ContactRoleRealm = ContactRoleRealm(
        id = from.id,
        roleName = from.roleName,
        roleCode = from.roleCode,
        permissions = from.permissions.mapToWith(permissionModelMapper).toRealmList()
    )

    /**
     * Reading back uses the permission mapper in its forward direction, turning each stored
     * PermissionRealm into a Permission.
     */
    override fun mapTo(to: ContactRoleRealm): ContactRole = ContactRole(
        id = to.id,
        roleName = to.roleName,
        roleCode = to.roleCode,
        permissions = to.permissions.mapFromWith(permissionModelMapper)
    )
}
