/*
 * Converts age bands between the server entity and the domain model. Reading from the server
 * replaces each missing field with a default, while writing back copies the domain values as they
 * are. Nested strength and link data go through the two injected mappers.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.EYOStrengthRemote
import eu.soldebex.data.entities.ProgramGroupLinkRemote

class AgeBandRemoteModelMapper(
    private val programGroupLinkModelMapper: ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink>,
    private val eyoStrengthModelMapper: ModelMapper<EYOStrengthRemote, EYOStrength>
) :
    ModelMapper<AgeBandRemote, AgeBand> {
    /**
     * For example, a response with min null, max 24 and no links yields min 0, max 24 and an empty
     * link list. A missing strength becomes a default EYOStrength().
     */
    override fun mapFrom(from: AgeBandRemote): AgeBand =
        AgeBand
            .Builder()
            .id(from.id.orEmpty())
            .text(from.text.orEmpty())
            .min(from.min ?: 0)
            .max(from.max ?: 0)
            .strength(
                from.strength?.mapFromWith(eyoStrengthModelMapper)
                    ?: EYOStrength()
            )
            .links(
                from.links?.mapFromWith(programGroupLinkModelMapper)
                    .orEmpty()
            )
            .scorePercentage(from.scorePercentage.orEmpty())
            .description(from.description.orEmpty())
            .hasExamples(from.hasExamples ?: false)
            .header(from.header.orEmpty())
            .build()

    /**
     * Values are copied without defaults. Strength is converted as a single object and links as a
     * list, each with its own mapper.
     */
    override fun mapTo(to: AgeBand): AgeBandRemote =
        AgeBandRemote(
            id = to.id,
            text = to.text,
            min = to.min,
            max = to.max,
            strength = to.strength.mapToWith(eyoStrengthModelMapper),
            links = to.links.mapToWith(programGroupLinkModelMapper),
            scorePercentage = to.scorePercentage,
            description = to.description,
            hasExamples = to.hasExamples,
            header = to.header
        )
}
