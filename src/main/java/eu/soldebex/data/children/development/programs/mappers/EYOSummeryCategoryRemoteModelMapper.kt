/*
 * Turns a remote EYO summary category into the domain EYOSummeryCategory, passing its
 * subcategories to the injected subcategory mapper and filling the remaining fields from the
 * response.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.entities.EYOSummerySubcategory
import eu.soldebex.data.entities.EYOSummeryCategoryRemote
import eu.soldebex.data.entities.EYOSummerySubcategoryRemote

class EYOSummeryCategoryRemoteModelMapper(private val subCategoryModelMapper: ModelMapper<EYOSummerySubcategoryRemote, EYOSummerySubcategory>)
    : ModelMapper<EYOSummeryCategoryRemote, EYOSummeryCategory>{


    /**
     * id, name and key default to empty strings and subCategories defaults to an empty list.
     * abbreviation and scorePercentage get no default, so whatever the response holds for them
     * reaches the builder unchanged.
     */
    override fun mapFrom(from: EYOSummeryCategoryRemote): EYOSummeryCategory {

        return EYOSummeryCategory.Builder()
                .id(from.id ?: "")
                .name(from.name ?: "")
                .subCategories(from.subCategories?.mapFromWith(subCategoryModelMapper) ?: emptyList())
                .key(from.key ?: "")
                .abbreviation(from.abbreviation)
                .scorePercentage(from.scorePercentage)
                .build()
    }

    override fun mapTo(to: EYOSummeryCategory): EYOSummeryCategoryRemote {
        TODO("not implemented")
    }
}
