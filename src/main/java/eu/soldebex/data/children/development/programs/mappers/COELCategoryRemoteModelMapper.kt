/*
 * Converts a COEL category between the server and domain models, handing its subcategories to the
 * injected subcategory mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.data.entities.COELCategoryRemote
import eu.soldebex.data.entities.COELSubcategoryRemote

class COELCategoryRemoteModelMapper(
    private val subCategoryModelMapper: ModelMapper<COELSubcategoryRemote, COELSubcategory>
) : ModelMapper<COELCategoryRemote, COELCategory> {

    /**
     * Each missing text becomes an empty string, and a missing subcategory list becomes an empty
     * list; the trailing orEmpty covers the null that the safe call yields.
     */
    override fun mapFrom(from: COELCategoryRemote): COELCategory = COELCategory.Builder()
        .id(from.id.orEmpty())
        .name(from.name.orEmpty())
        .abbreviation(from.abbreviation.orEmpty())
        .color(from.color.orEmpty())
        .subCategories(from.subCategories?.mapFromWith(subCategoryModelMapper).orEmpty())
        .note(from.note.orEmpty())
        .build()

    /**
     * Writing sends the domain values as they are, so texts that were missing when read go back as
     * empty strings, not null.
     */
    override fun mapTo(to: COELCategory): COELCategoryRemote = COELCategoryRemote(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        subCategories = to.subCategories.mapToWith(subCategoryModelMapper),
        note = to.note
    )
}
