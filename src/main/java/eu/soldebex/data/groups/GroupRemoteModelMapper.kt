/*
 * Converts groups between the remote API form and the domain Group in both directions, using each
 * type's builder.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Group
import eu.soldebex.data.entities.GroupRemote

class GroupRemoteModelMapper : ModelMapper<GroupRemote, Group> {

    /**
     * A null id, name or avatar becomes an empty string.
     */
    override fun mapFrom(from: GroupRemote): Group =
            Group.Builder()
                    .id(from.id ?: "")
                    .name(from.name ?: "")
                    .avatar(from.avatar ?: "")
                    .build()

    /**
     * The domain fields are copied across unchanged.
     */
    override fun mapTo(to: Group) =
            GroupRemote
                    .Builder()
                    .id(to.id)
                    .name(to.name)
                    .avatar(to.avatar)
                    .build()
}
