/*
 * Turns a server category into the domain category and back, with subcategories converted by the
 * injected subcategory mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.EYOSubcategoryRemote

class EYOCategoryRemoteModelMapper(private val subCategoryModelMapper: ModelMapper<EYOSubcategoryRemote, EYOSubcategory>)
    : ModelMapper<EYOCategoryRemote, EYOCategory> {

    /**
     * Every null text field becomes an empty string and a null subcategory list becomes an empty
     * list, so the domain category holds no nulls.
     */
    override fun mapFrom(from: EYOCategoryRemote): EYOCategory {
        return EYOCategory.Builder()
                .id(from.id ?: "")
                .name(from.name ?: "")
                .abbreviation(from.abbreviation ?: "")
                .color(from.color ?: "")
                .subCategories(from.subCategories?.mapFromWith(subCategoryModelMapper) ?: emptyList())
                .build()
    }

    /**
     * Going out, fields are copied as they are, and subcategories go back through the same
     * subcategory mapper.
     */
    override fun mapTo(to: EYOCategory): EYOCategoryRemote = EYOCategoryRemote(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        subCategories = to.subCategories.mapToWith(subCategoryModelMapper)
    )
}
