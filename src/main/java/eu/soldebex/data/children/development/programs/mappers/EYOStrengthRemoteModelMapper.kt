/*
 * Maps a strength between its server and domain forms. On reading, each null field becomes an
 * empty string.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOStrength

import eu.soldebex.data.entities.EYOStrengthRemote

class EYOStrengthRemoteModelMapper : ModelMapper<EYOStrengthRemote, EYOStrength> {

    override fun mapFrom(from: EYOStrengthRemote): EYOStrength =
        EYOStrength(
            id = from.id ?: "",
            title = from.title ?: "",
            color = from.color ?: "",
            abberivation = from.abbreviation ?: ""
        )

    /**
     * Writing copies all four fields back, with abberivation going into abbreviation.
     */
    override fun mapTo(to: EYOStrength): EYOStrengthRemote =
        EYOStrengthRemote(id = to.id, title = to.title, color = to.color, abbreviation = to.abberivation)
}
