/*
 * Translates an age band between its domain entity and its view model, copying each scalar field
 * one to one through the target type's Builder. The strength value and the list of program links
 * are not copied directly but passed through the two injected mappers, forward with mapFromWith
 * and back with mapToWith, so a round trip keeps them only as far as those mappers are inverses of
 * each other.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.android.app.children.development.childjourney.model.EYOStrengthModelView
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView

class AgeBandViewModelMapper(
    private val programLinksViewModelMapper: ModelMapper<ProgramGroupLink, ProgramLinkModelView>,
    private val strengthViewModelMapper: ModelMapper<EYOStrength, EYOStrengthModelView>
) : ModelMapper<AgeBand, AgeBandModelView> {

    /**
     * The view builder names the strength setter eyoStrength, while mapTo reads the same value
     * back from the view's strength property.
     */
    override fun mapFrom(from: AgeBand) = AgeBandModelView.Builder()
        .id(from.id)
        .max(from.max)
        .min(from.min)
        .text(from.text)
        .isSelected(from.isSelected)
        .eyoStrength(from.strength.mapFromWith(strengthViewModelMapper))
        .links(from.links.mapFromWith(programLinksViewModelMapper))
        .description(from.description)
        .hasExamples(from.hasExamples)
        .header(from.header)
        .build()


    override fun mapTo(to: AgeBandModelView) = AgeBand.Builder()
        .id(to.id)
        .max(to.max)
        .min(to.min)
        .text(to.text)
        .isSelected(to.isSelected)
        .strength(to.strength.mapToWith(strengthViewModelMapper))
        .links(to.links.mapToWith(programLinksViewModelMapper))
        .description(to.description)
        .hasExamples(to.hasExamples)
        .header(to.header)
        .build()
}
