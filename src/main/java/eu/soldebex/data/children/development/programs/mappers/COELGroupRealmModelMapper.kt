/*
 * Converts a COEL group, which is a header with its program links, in both directions between the
 * Realm entity and the domain model. The injected link mapper handles the nested links.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.COELGroupRealm
import eu.soldebex.data.realm.entities.ProgramLinkRealm

class COELGroupRealmModelMapper(
    private val linksModelMapper: ModelMapper<ProgramLinkRealm, ProgramGroupLink>
) :
    ModelMapper<COELGroupRealm, COELGroup> {
    /**
     * The Realm header and links are used as they are, with no null defaults.
     */
    override fun mapFrom(from: COELGroupRealm): COELGroup =
        COELGroup.Builder()
            .header(from.header)
            .links(
                from.links
                    .mapFromWith(linksModelMapper)
            )
            .build()

    /**
     * Links are converted and then wrapped with toRealmList for storage in the Realm entity.
     */
    override fun mapTo(to: COELGroup): COELGroupRealm =
        COELGroupRealm.Builder()
            .header(to.header)
            .links(
                to.links
                    .mapToWith(linksModelMapper)
                    .toRealmList()
            )
            .build()
}
