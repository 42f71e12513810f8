/*
 * Maps an EYO category entity to the shared observation category view and back, copying the scalar
 * fields through builders and passing each subcategory through the injected subcategory mapper.
 * After mapping, every subcategory is stamped with the parent category's observationType, so the
 * children carry the same tag as the category they were mapped with.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView

class EYOCategoryViewModelMapper(
    private val eyoSubCategoriesModelViewMapper: ModelMapper<EYOSubcategory, ObservationSubCategoryModelView>,
) : ModelMapper<EYOCategory, ObservationCategoryModelView> {

    override fun mapFrom(from: EYOCategory): ObservationCategoryModelView = ObservationCategoryModelView.Builder()
        .id(from.id)
        .abbreviation(from.abbreviation)
        .color(from.color)
        .name(from.name)
        .selectedCount(from.selectedCount)
        .observationSubCategories(from.subCategories.mapFromWith(eyoSubCategoriesModelViewMapper).map { objSubCategory ->
            objSubCategory.apply {
                // apply changes the mapped subcategory in place and returns it, so map yields the
                // same objects, now tagged with the entity's observationType.
                this.observationType = from.observationType
            }
        })
        .observationType(from.observationType)
        .build()

    override fun mapTo(to: ObservationCategoryModelView): EYOCategory = EYOCategory.Builder()
        .id(to.id)
        .abbreviation(to.abbreviation)
        .color(to.color)
        .name(to.name)
        .selectedCount(to.selectedCount)
        .subCategories(to.observationSubCategories.mapToWith(eyoSubCategoriesModelViewMapper).map { objCategory ->
            objCategory.apply {
                // The reverse stamps each rebuilt EYOSubcategory with the view's observationType.
                this.observationType = to.observationType
            }
        })
        .observationType(to.observationType)
        .build()
}
