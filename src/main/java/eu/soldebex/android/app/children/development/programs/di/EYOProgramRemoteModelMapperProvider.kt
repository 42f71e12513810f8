/*
 * Builds an EYOProgramRemoteModelMapper from a category mapper and a strength mapper, and resolves
 * both from the container on every invoke.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.EYOProgramRemoteModelMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOProgramRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> EYOProgramRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOProgramRemoteModelMapper {
        // Category comes first and strength second to match the constructor's parameter order.
        return EYOProgramRemoteModelMapper(
                provider.dkodein.Instance(TT(EYOCategoryMapperType())),
                provider.dkodein.Instance(TT(EYOStrengthMapperType()))
        )
    }
}
