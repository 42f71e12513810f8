/*
 * Builds a CurriculumExamplesRemoteMapper from four mappers (category, subcategory, age band,
 * program group link), which are resolved from the container on every invoke.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.CurriculumExamplesRemoteMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CurriculumExamplesRemoteMapperProvider : (NoArgBindingKodein<*>) -> CurriculumExamplesRemoteMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): CurriculumExamplesRemoteMapper {
        // Arguments must follow the constructor's parameter order, and a lookup with no matching
        // binding makes this whole construction fail.
        return CurriculumExamplesRemoteMapper(
                provider.dkodein.Instance(TT(EYOCategoryRemoteMapperType())),
                provider.dkodein.Instance(TT(EYOSubcategoryRemoteMapperType())),
                provider.dkodein.Instance(TT(AgeBandRemoteMapperType())),
                provider.dkodein.Instance(TT(ProgramGroupLinkRemoteMapperType()))
        )
    }
}
