/*
 * Converts an EYO subcategory between domain and view model. Its age bands go through the injected
 * mapper, and id, name, selected number, observation type and note are copied across.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView

class EYOSubCategoryViewModelMapper(
    private val ageBandViewModelMapper: ModelMapper<AgeBand, AgeBandModelView>
) : ModelMapper<EYOSubcategory, ObservationSubCategoryModelView> {

    /**
     * Unlike the COEL mappers, the observation type is carried over from the entity rather than
     * fixed, and the note travels with the subcategory.
     */
    override fun mapFrom(from: EYOSubcategory): ObservationSubCategoryModelView = ObservationSubCategoryModelView.Builder()
        .id(from.id)
        .name(from.name)
        .ageBands(from.ageBands.mapFromWith(ageBandViewModelMapper))
        .selectedNumber(from.selectedNumber)
        .observationType(from.observationType)
        .note(from.note)
        .build()

    /**
     * The domain side is built by its constructor rather than a builder, so every field is set
     * explicitly here.
     */
    override fun mapTo(to: ObservationSubCategoryModelView) = EYOSubcategory(
        id = to.id,
        name = to.name,
        ageBands = to.ageBands.mapToWith(ageBandViewModelMapper),
        selectedNumber = to.selectedNumber,
        observationType = to.observationType,
        note = to.note
    )
}
