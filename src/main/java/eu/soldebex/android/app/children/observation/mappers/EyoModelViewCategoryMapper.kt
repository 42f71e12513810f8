/*
 * Converts one age band into an eyo request item. The item carries its link ids as integers, its
 * strength id when one is set, and the age band's own id, with the first field left null.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EyoObservationRequestItem

class EyoModelViewCategoryMapper : ModelMapper<AgeBand, EyoObservationRequestItem> {
    override fun mapFrom(from: AgeBand): EyoObservationRequestItem {
        // A link id that is not a decimal integer makes toInt throw NumberFormatException.
        val linksList = from.assignedLinks.map {
            it.id.toInt()
        }
        val strengthId = from.strength.id
        // A blank or "0" strength id means no strength is set
        return EyoObservationRequestItem(
                null,
                if (strengthId.isBlank() || strengthId == "0")
                    null
                else
                    strengthId,
                linksList,
                from.id
        )
    }

    override fun mapTo(to: EyoObservationRequestItem): AgeBand {
        TODO("not implemented")
    }
}
