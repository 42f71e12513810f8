/*
 * Converts a contact role between its remote and domain forms by copying id, name and code.
 */
package eu.soldebex.data.children.contacts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildContactRoleModel

import eu.soldebex.data.entities.ChildContactRoleModelRemote

class ChildContactRoleRemoteModelMapper : ModelMapper<ChildContactRoleModelRemote, ChildContactRoleModel> {

    override fun mapFrom(from: ChildContactRoleModelRemote): ChildContactRoleModel = ChildContactRoleModel(
        id = from.id ?: "",
        name = from.name ?: "",
        code = from.code ?: ""
    )

    /**
     * A role that was read with a missing field is written back with an empty string in that
     * field, not null.
     */
    override fun mapTo(to: ChildContactRoleModel): ChildContactRoleModelRemote =
        ChildContactRoleModelRemote(id = to.id, name = to.name, code = to.code)
}
