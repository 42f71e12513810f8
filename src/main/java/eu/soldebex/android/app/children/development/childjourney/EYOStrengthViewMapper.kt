/*
 * Copies a strength's id, title and color between its domain entity and its view model, with
 * nothing changed.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOStrength
import eu.soldebex.android.app.children.development.childjourney.model.EYOStrengthModelView

class EYOStrengthViewMapper : ModelMapper<EYOStrength, EYOStrengthModelView> {

    /**
     * Nothing is checked, so a blank id passes through unchanged.
     */
    override fun mapFrom(from: EYOStrength): EYOStrengthModelView = EYOStrengthModelView.Builder()
        .id(from.id)
        .title(from.title)
        .color(from.color)
        .build()

    override fun mapTo(to: EYOStrengthModelView) = EYOStrength(id = to.id, title = to.title, color = to.color)
}
