/*
 * Builds a domain Group from a Realm-stored group through Group's builder. A null id, name or
 * avatar becomes an empty string, so the domain object never holds nulls for these fields.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Group
import eu.soldebex.data.realm.entities.GroupRealm

class GroupRealmModelMapper : ModelMapper<GroupRealm, Group> {

    override fun mapFrom(from: GroupRealm): Group =
            Group.Builder()
                    .id(from.id ?: "")
                    .name(from.name ?: "")
                    .avatar(from.avatar ?: "")
                    .build()

    override fun mapTo(to: Group): GroupRealm {
        TODO("not implemented")
    }
}
