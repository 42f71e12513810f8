/*
 * Supplies a new CurriculumProgramRealmModelMapper on each invoke. It is built without arguments,
 * so no other mapper has to be bound before it.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRealmModelMapper

import org.kodein.di.bindings.NoArgBindingKodein

internal object CurriculumProgramRealmModelMapperProvider : (NoArgBindingKodein<*>) -> CurriculumProgramRealmModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): CurriculumProgramRealmModelMapper {
        return CurriculumProgramRealmModelMapper()
    }
}
