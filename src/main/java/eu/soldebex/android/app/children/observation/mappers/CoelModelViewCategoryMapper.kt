/*
 * Converts one COEL group into a request item holding its link ids as integers, leaving the first
 * two fields null.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.CoelObservationRequestItem

class CoelModelViewCategoryMapper : ModelMapper<COELGroup, CoelObservationRequestItem> {
    override fun mapFrom(from: COELGroup): CoelObservationRequestItem {
        // toInt throws NumberFormatException if a link id is not a decimal integer.
        val linkList = from.links.map {
            it.id.toInt()
        }
        return CoelObservationRequestItem(
                null,
                null,
                linkList
        )
    }

    override fun mapTo(to: CoelObservationRequestItem): COELGroup {
        TODO("not implemented")
    }
}
