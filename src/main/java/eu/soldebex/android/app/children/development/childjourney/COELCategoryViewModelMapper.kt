/*
 * Converts a COEL category between its domain entity and the observation view model it shares with
 * EYO. Each subcategory is handed to the injected subcategory mapper. Id, name, abbreviation,
 * color, selected count and note copy across one to one in both directions.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView

/**
 * Subcategories are tagged as COEL in both directions, like the EYO mapper tags its own family.
 */
class COELCategoryViewModelMapper(
    private val coelSubCategoryViewModelMapper: ModelMapper<COELSubcategory, ObservationSubCategoryModelView>
) : ModelMapper<COELCategory, ObservationCategoryModelView> {

    override fun mapFrom(from: COELCategory): ObservationCategoryModelView = ObservationCategoryModelView.Builder()
        .id(from.id)
        .name(from.name)
        .abbreviation(from.abbreviation)
        .color(from.color)
        .selectedCount(from.selectedCount)
        .observationSubCategories(from.subCategories.mapFromWith(coelSubCategoryViewModelMapper).onEach {
            // onEach sets the type on every mapped subcategory after the sub-mapper has built it,
            // so the COEL tag replaces whatever that mapper left.
            it.observationType = ObservationSubCategoryModelView.COEL_OBSERVATION
        })
        .observationType(ObservationSubCategoryModelView.COEL_OBSERVATION)
        .note(from.note)
        .build()

    /**
     * No observation type is passed back. The domain builder gets only the copied fields and the
     * subcategories mapped back one by one.
     */
    override fun mapTo(to: ObservationCategoryModelView): COELCategory = COELCategory.Builder()
        .id(to.id)
        .name(to.name)
        .abbreviation(to.abbreviation)
        .color(to.color)
        .selectedCount(to.selectedCount)
        .subCategories(to.observationSubCategories.mapToWith(coelSubCategoryViewModelMapper))
        .note(to.note)
        .build()
}
