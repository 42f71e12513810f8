/*
 * Converts a remote contact role into a domain ContactRole, with roleName and roleCode feeding the
 * name and code fields. The permission list is converted through the injected permission mapper.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ContactRole
import com.soldebex.domain.entities.Permission
import eu.soldebex.data.entities.ContactRoleRemote
import eu.soldebex.data.entities.PermissionRemote

class ContactRoleRemoteMapper(
    private val permissionRemoteModelMapper: ModelMapper<PermissionRemote, Permission>
) : ModelMapper<ContactRoleRemote, ContactRole> {

    /**
     * Null id, roleName or roleCode become empty strings, and a null permissions value becomes an
     * empty list, so none of the builder's inputs are null.
     */
    override fun mapFrom(from: ContactRoleRemote): ContactRole = ContactRole.Builder()
        .id(from.id ?: "")
        .name(from.roleName ?: "")
        .code(from.roleCode ?: "")
        .permissions(from.permissions?.mapFromWith(permissionRemoteModelMapper) ?: listOf())
        .build()

    override fun mapTo(to: ContactRole): ContactRoleRemote = TODO("not implemented")
}
