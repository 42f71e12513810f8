/*
 * Builds the server form of an assessment subcategory from the domain model. A non-blank
 * categoryId decides the shape of the result. When it is present, only id, categoryId and the note
 * are sent. When it is absent, ageBandId, status and the refined age bands are sent as well. For
 * example, categoryId "c1" with status "done" sends status null.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildAssessmentSubCategory
import com.soldebex.domain.entities.ChildRefinedAssessmentAgeBand

import eu.soldebex.data.entities.ChildAssessmentSubCategoryRemote
import eu.soldebex.data.entities.ChildRefinedAssessmentAgeBandRemote

class ChildAssessmentSubCategoryMapper(
    private val refinedAgeBandMapper: ModelMapper<ChildRefinedAssessmentAgeBand,
            ChildRefinedAssessmentAgeBandRemote>
) : ModelMapper<ChildAssessmentSubCategoryRemote, ChildAssessmentSubCategory> {
    override fun mapFrom(from: ChildAssessmentSubCategoryRemote): ChildAssessmentSubCategory {
        TODO("not implemented")
    }

    override fun mapTo(to: ChildAssessmentSubCategory): ChildAssessmentSubCategoryRemote {
        // Blank strings become null, so "  " is sent the same as a missing value.
        val id = to.id.takeIf { !it.isNullOrBlank() }
        val categoryId = to.categoryId.takeIf { !it.isNullOrBlank() }
        val ageBandId = to.ageBandId.takeIf {
            !to.ageBandId.isNullOrBlank() && to.categoryId.isNullOrBlank()
        }
        val status = to.status.takeIf {
            !to.status.isNullOrBlank() && to.categoryId.isNullOrBlank()
        }
        val notes = to.note.orEmpty()
        // The age bands are converted before takeIf runs, so the conversion still happens when
        // categoryId is set and its result is then dropped. The injected mapper is typed
        // domain-to-remote, which is why mapFromWith is used here.
        val refinedAgeBands = to.ageBands?.mapFromWith(refinedAgeBandMapper).takeIf {
            to.categoryId.isNullOrBlank()
        }
        return ChildAssessmentSubCategoryRemote(
            id = id,
            categoryId = categoryId,
            status = status,
            ageBandId = ageBandId,
            note = notes,
            ageBands = refinedAgeBands
        )
    }
}
