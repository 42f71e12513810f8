/*
 * Converts program group links between the domain entity and the parcelable view model, in both
 * directions. Nested links pass through this same mapper, so a whole tree of links is converted.
 * Both directions limit the type to 0, 1 or 2 and put a default EYOStrength in place of a null
 * strength.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView

class ProgramLinksViewModelMapper : ModelMapper<ProgramGroupLink, ProgramLinkModelView> {

    /**
     * The child list goes through mapFromWith(this), so each nested level is mapped by this method
     * in turn.
     */
    override fun mapFrom(from: ProgramGroupLink): ProgramLinkModelView = ProgramLinkModelView.Builder()
        .id(from.id)
        .title(from.title)
        .isSelected(from.isSelected)
        .header(from.header)
        .description(from.description)
        .links(from.links.mapFromWith(this))
        // Types 0 and 1 are kept, any other value becomes 2
        .type(when (from.type) {
            // For example, a type of 7 or -1 maps to 2, so the original value is lost and mapping
            // back cannot restore it.
            0 -> 0
            1 -> 1
            else -> 2
        })
        .strength(from.strength ?: EYOStrength())
        .hasExamples(from.hasExamples)
        .examples(from.examples)
        .build()

    /**
     * Mirrors mapFrom field for field, so mapping a view model back gives the same limited type
     * and defaulted strength.
     */
    override fun mapTo(to: ProgramLinkModelView): ProgramGroupLink = ProgramGroupLink.Builder()
        .id(to.id)
        .title(to.title)
        .isSelected(to.isSelected)
        .header(to.header)
        .description(to.description)
        .links(to.links.mapToWith(this))
        // Types 0 and 1 are kept, any other value becomes 2
        .type(when (to.type) {
            0 -> 0
            1 -> 1
            else -> 2
        })
        .strength(to.strength ?: EYOStrength())
        .hasExamples(to.hasExamples)
        .examples(to.examples)
        .build()
}
