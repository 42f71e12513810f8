/*
 * Converts program links between the stored Realm record and the domain model in both directions.
 * Each nested links list goes through this same mapper, so a whole tree of links is copied level
 * by level. The link type is a string in storage and an int in the domain model.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ProgramLinkRealm

class ProgramLinkRealmModelMapper : ModelMapper<ProgramLinkRealm, ProgramGroupLink> {
    override fun mapFrom(from: ProgramLinkRealm): ProgramGroupLink {
        // Any stored type other than "0", "1" or "2" reads as 2. For example, "7" becomes 2.
        return ProgramGroupLink
            .Builder()
            .id(from.id)
            .title(from.title)
            .header(from.header)
            .description(from.description)
            .links(from.links.mapFromWith(this))
            .type(
                when (from.programLinkType) {
                    "0" -> 0
                    "1" -> 1
                    "2" -> 2
                    else -> 2
                }
            ).hasExamples(from.hasExamples)
            .build()
    }

    override fun mapTo(to: ProgramGroupLink): ProgramLinkRealm {
        // Any int type outside 0 to 2 is stored as "2". So a type of 5 is written as "2" and reads
        // back as 2.
        return ProgramLinkRealm
            .Builder()
            .id(to.id)
            .title(to.title)
            .header(to.header)
            .description(to.description)
            .links(to.links.mapToWith(this).toRealmList())
            .programLinkType(
                when (to.type) {
                    0 -> "0"
                    1 -> "1"
                    2 -> "2"
                    else -> "2"
                }
            ).hasExamples(to.hasExamples)
            .build()
    }
}
