/*
 * Converts one COEL group into an HDLH request item holding its link ids as integers, with the
 * first field left null.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.HDLHCoelObservationRequestItem

class HDLHCoelModelViewCategoryMapper : ModelMapper<COELGroup, HDLHCoelObservationRequestItem> {
    override fun mapFrom(from: COELGroup): HDLHCoelObservationRequestItem {
        // toInt throws NumberFormatException when a link id is not a decimal integer.
        val linkList = from.links.map {
            it.id.toInt()
        }
        return HDLHCoelObservationRequestItem(
                null,
                linkList
        )
    }

    override fun mapTo(to: HDLHCoelObservationRequestItem): COELGroup {
        TODO("not implemented")
    }
}
