/*
 * Translates age bands in both directions between the Realm storage entity and the domain model.
 * Each side is built field by field through a builder, and nested program links are converted by
 * the injected link mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AgeBandRealm
import eu.soldebex.data.realm.entities.ProgramLinkRealm

class AgeBandRealmModelMapper(
    private val programLinkModelMapper: ModelMapper<ProgramLinkRealm, ProgramGroupLink>
) : ModelMapper<AgeBandRealm, AgeBand> {
    /**
     * Realm fields are passed straight through with no null defaults, and strength and score
     * percentage are not set on the builder here.
     */
    override fun mapFrom(from: AgeBandRealm): AgeBand =
        AgeBand
            .Builder()
            .id(from.id)
            .text(from.text)
            .min(from.min)
            .max(from.max)
            .links(
                from.links.mapFromWith(programLinkModelMapper)
            )
            .description(from.description)
            .hasExamples(from.hasExamples)
            .header(from.header)
            .build()

    /**
     * The converted links are wrapped with toRealmList, so the Realm entity receives a Realm list
     * rather than a plain Kotlin list.
     */
    override fun mapTo(to: AgeBand): AgeBandRealm =
        AgeBandRealm
            .Builder()
            .id(to.id)
            .text(to.text)
            .min(to.min)
            .max(to.max)
            .links(
                to.links
                    .mapToWith(programLinkModelMapper)
                    .toRealmList()
            )
            .description(to.description)
            .hasExamples(to.hasExamples)
            .header(to.header)
            .build()
}
