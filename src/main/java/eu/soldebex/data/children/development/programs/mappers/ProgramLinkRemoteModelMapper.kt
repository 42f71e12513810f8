/*
 * Converts program links between the network response and the domain model. Nested links go
 * through this same mapper, and strength goes through the injected strength mapper. Reading fills
 * null fields with empty strings, empty lists, false or a default strength, and works out the type
 * from how the links nest. Writing does not send the type.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.entities.EYOStrengthRemote
import eu.soldebex.data.entities.ProgramGroupLinkRemote

class ProgramLinkRemoteModelMapper(private val strengthMapper: ModelMapper<EYOStrengthRemote, EYOStrength>) :
    ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink> {
    override fun mapFrom(from: ProgramGroupLinkRemote): ProgramGroupLink {
        // Type is 2 when there are no child links, 0 when any child has non-empty links of its
        // own, and otherwise 1. For example, children [A with no links, B with links [C]] give 0,
        // and [A with null links] gives 1.
        return ProgramGroupLink
            .Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .header(from.header ?: "")
            .description(from.description ?: "")
            .links(from.links?.mapFromWith(this) ?: listOf())
            .type(
                if (from.links.isNullOrEmpty()) 2
                else if (from.links?.any { it.links?.isNotEmpty() ?: false } == true) 0
                else 1
            ).strength(from.strength?.mapFromWith(strengthMapper) ?: EYOStrength())
            .examples(from.examples ?: listOf())
            .hasExamples(from.hasExamples ?: false)
            .build()
    }

    override fun mapTo(to: ProgramGroupLink): ProgramGroupLinkRemote {
        return ProgramGroupLinkRemote(
            id = to.id,
            title = to.title,
            header = to.header,
            description = to.description,
            links = to.links.mapToWith(this),
            strength = to.strength?.mapToWith(strengthMapper),
            examples = to.examples,
            hasExamples = to.hasExamples
        )
    }
}
