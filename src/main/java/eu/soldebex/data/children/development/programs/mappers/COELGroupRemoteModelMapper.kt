/*
 * Converts a COEL group between the server entity and the domain model, with nested links handled
 * by the injected link mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.entities.COELGroupRemote
import eu.soldebex.data.entities.ProgramGroupLinkRemote

class COELGroupRemoteModelMapper(
    private val groupLinkModelMapper: ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink>
) :
    ModelMapper<COELGroupRemote, COELGroup> {
    /**
     * A missing header becomes an empty string and missing links become an empty list, so the
     * domain group always has both.
     */
    override fun mapFrom(from: COELGroupRemote): COELGroup =
        COELGroup.Builder()
            .header(from.header.orEmpty())
            .links(
                from.links?.mapFromWith(groupLinkModelMapper)
                    .orEmpty()
            )
            .build()

    /**
     * The header and links are written back without defaults.
     */
    override fun mapTo(to: COELGroup): COELGroupRemote =
        COELGroupRemote(
            header = to.header,
            links = to.links.mapToWith(groupLinkModelMapper)
        )
}
