/*
 * Converts a COEL subcategory between the server and domain models, handing its groups to the
 * injected group mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.data.entities.COELGroupRemote
import eu.soldebex.data.entities.COELSubcategoryRemote

class COELSubcategoryRemoteModelMapper(
    private val groupModelMapper: ModelMapper<COELGroupRemote, COELGroup>
) : ModelMapper<COELSubcategoryRemote, COELSubcategory> {

    /**
     * Missing texts become empty strings, a missing group list becomes an empty list, and a
     * missing hasExamples becomes false.
     */
    override fun mapFrom(from: COELSubcategoryRemote): COELSubcategory = COELSubcategory.Builder()
        .id(from.id.orEmpty())
        .name(from.name.orEmpty())
        .abbreviation(from.abbreviation.orEmpty())
        .color(from.color.orEmpty())
        .groups(from.groups?.mapFromWith(groupModelMapper).orEmpty())
        .hasExamples(from.hasExamples ?: false)
        .build()

    /**
     * Writing copies the domain values unchanged, so defaults applied on reading are sent back as
     * real empty or false values.
     */
    override fun mapTo(to: COELSubcategory): COELSubcategoryRemote = COELSubcategoryRemote(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        groups = to.groups.mapToWith(groupModelMapper),
        hasExamples = to.hasExamples
    )
}
