/*
 * Converts a child's toilet or diaper view item into the domain item, turning the view's Int
 * status and type codes into the words the domain item holds.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ReportToiletDiaperItem
import eu.soldebex.android.app.entities.ReportChildToiletDiaperItemModelView

class ReportChildToiletDiaperViewModelMapper : UniModelMapper<ReportChildToiletDiaperItemModelView, ReportToiletDiaperItem> {

    override fun mapFrom(from: ReportChildToiletDiaperItemModelView) = ReportToiletDiaperItem.Builder()
        .childId(from.childId)
        .status(from.status.mapStatus())
        .type(from.type.mapType())
        .build()

    /**
     * Only 1 and 2 are checked explicitly. A status of 0, 3 or any other value yields "BM".
     */
    private fun Int.mapStatus() = when (this) {
        1 -> "Wet"
        2 -> "Dry"
        else -> "BM"
    }

    /**
     * Only 0 means toilet; every other code, such as 1 or -1, means diaper.
     */
    private fun Int.mapType() = when (this) {
        0 -> "toilet"
        else -> "diaper"
    }
}
