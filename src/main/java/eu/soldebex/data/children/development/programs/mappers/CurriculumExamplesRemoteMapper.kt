/*
 * Converts a network curriculum-examples response into the domain CurriculumExamplesModel by
 * handing each nested part to one of four injected mappers and assembling the result with the
 * model's Builder. Missing fields are handled differently. A missing category becomes a default
 * EYOCategory() and missing links become an empty list. A missing subCategory or ageBand stays
 * null.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.CurriculumExamplesResponse
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.EYOSubcategoryRemote
import eu.soldebex.data.entities.ProgramGroupLinkRemote

class CurriculumExamplesRemoteMapper(private val categoryRemoteMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
                                     private val subCategoryModelMapper: ModelMapper<EYOSubcategoryRemote, EYOSubcategory>,
                                     private val ageBandRemoteMapper: ModelMapper<AgeBandRemote, AgeBand>,
                                     private val programGroupLinkModelMapper: ModelMapper<ProgramGroupLinkRemote, ProgramGroupLink>)
    : UniModelMapper<CurriculumExamplesResponse, CurriculumExamplesModel> {

    /**
     * Each field goes through a safe call, so the injected mapper runs only when the remote value
     * is present. For example, a response with links null and ageBand present yields links = []
     * and a mapped AgeBand.
     */
    override fun mapFrom(from: CurriculumExamplesResponse): CurriculumExamplesModel {

        return CurriculumExamplesModel.Builder()
                .category(from.category?.mapFromWith(categoryRemoteMapper) ?: EYOCategory())
                .links(from.links?.mapFromWith(programGroupLinkModelMapper) ?: emptyList())
                .subCategory(from.subCategory?.mapFromWith(subCategoryModelMapper))
                .ageBand(from.ageBand?.mapFromWith(ageBandRemoteMapper))
                .build()
    }
}
