/*
 * Builds an EYOSummeryCategoryRemoteModelMapper around a summery subcategory mapper. That mapper
 * is resolved through EYOSummerySubcategoryMapperType on every invoke, so it must be bound before
 * this runs.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.EYOSummeryCategoryRemoteModelMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOSummeryCategoryRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> EYOSummeryCategoryRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOSummeryCategoryRemoteModelMapper {
        return EYOSummeryCategoryRemoteModelMapper(
                provider.dkodein.Instance(TT(EYOSummerySubcategoryMapperType()))
        )
    }
}
