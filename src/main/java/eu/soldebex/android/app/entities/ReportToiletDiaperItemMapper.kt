/*
 * Converts a filled-in ReportStatusItem into a ReportToiletDiaperStatus through the domain
 * builder. The child id comes from the entity, and the report type and selected option id are
 * recoded into domain codes.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.status.ReportToiletDiaperStatus

class ReportToiletDiaperItemMapper : UniModelMapper<ReportStatusItem, ReportToiletDiaperStatus> {


    override fun mapFrom(from: ReportStatusItem): ReportToiletDiaperStatus {
        // When a custom item is present, its time wins. The item's own time is used only if the
        // custom time is null. The comment on the next line follows the same rule.
        val time = if (from.reportStatusCustomItem == null) from.time else from.reportStatusCustomItem?.time?: from.time
        val comment = if (from.reportStatusCustomItem == null) from.comment else from.reportStatusCustomItem?.comment?: from.comment
        // With no selected option the id is 0, which mapStatus turns into 3.
        val statusId =  from.selectedStatusOption?.id ?: 0
        return ReportToiletDiaperStatus.Builder()
            .childId(from.entity.entityId)
            .date(from.date)
            .time(time)
            .comment(comment)
            .type(mapType(from.statusType))
            .status(mapStatus(statusId))
            .build()
    }

    // Report type 0 maps to domain type 2, anything else to 1
    private fun mapType(type: Int) = if(type == 0) 2 else 1

    // Option ids 1 and 2 keep their code, any other id maps to 3
    private fun mapStatus(status: Int) = when(status) {
        1 -> 1
        2 -> 2
        else -> 3
    }

}
