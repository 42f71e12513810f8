/*
 * Builds a CurriculumRemoteModelMapper that wraps a one-way mapper from CurriculumProgramRemote to
 * CurriculumProgram. The mapper is looked up on every invoke by the projected type that
 * CurriculumRemoteUniMapperType captures.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CurriculumRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> CurriculumRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): CurriculumRemoteModelMapper {
        return CurriculumRemoteModelMapper(
                provider.dkodein.Instance(TT(CurriculumRemoteUniMapperType()))
        )
    }
}
