/*
 * Supplies a new CurriculumProgramRemoteModelMapper on each invoke. Its no-argument construction
 * reads nothing from the container, so binding order does not matter for it.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper

import org.kodein.di.bindings.NoArgBindingKodein

internal object CurriculumProgramRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> CurriculumProgramRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): CurriculumProgramRemoteModelMapper {
        return CurriculumProgramRemoteModelMapper()
    }
}
