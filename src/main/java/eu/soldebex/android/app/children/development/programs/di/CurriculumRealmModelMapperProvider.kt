/*
 * Builds a CurriculumRealmModelMapper around the realm-to-domain program mapper. That mapper is
 * resolved through CurriculumRealmMapperType on every invoke, so it must be bound before this
 * runs.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.CurriculumRealmModelMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object CurriculumRealmModelMapperProvider : (NoArgBindingKodein<*>) -> CurriculumRealmModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): CurriculumRealmModelMapper {
        return CurriculumRealmModelMapper(
                provider.dkodein.Instance(TT(CurriculumRealmMapperType()))
        )
    }
}
