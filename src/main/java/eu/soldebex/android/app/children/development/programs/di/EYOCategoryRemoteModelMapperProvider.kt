/*
 * Builds an EYOCategoryRemoteModelMapper around the subcategory mapper that
 * EYOSubcategoryMapperType resolves on every invoke, so each category mapper takes its subcategory
 * mapping from the container.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRemoteModelMapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOCategoryRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> EYOCategoryRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOCategoryRemoteModelMapper {
        return EYOCategoryRemoteModelMapper(
                provider.dkodein.Instance(TT(EYOSubcategoryMapperType()))
        )
    }
}
