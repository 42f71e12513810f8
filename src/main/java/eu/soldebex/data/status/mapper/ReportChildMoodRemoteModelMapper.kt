/*
 * Copies a child mood report, childId and status, between its remote and domain forms in either
 * direction.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportChildMoodItemModel

import eu.soldebex.data.entities.ReportChildMoodItemModelRemote

class ReportChildMoodRemoteModelMapper : ModelMapper<ReportChildMoodItemModelRemote,
        ReportChildMoodItemModel> {

    /**
     * The remote model is the first type parameter here, so mapFrom reads the remote item and
     * produces the domain item.
     */
    override fun mapFrom(item: ReportChildMoodItemModelRemote): ReportChildMoodItemModel =
        ReportChildMoodItemModel(
            childId = item.childId,
            status = item.status
        )

    /**
     * Rebuilds the remote item from the same two fields, so a round trip leaves childId and status
     * unchanged.
     */
    override fun mapTo(item: ReportChildMoodItemModel): ReportChildMoodItemModelRemote =
        ReportChildMoodItemModelRemote(
            childId = item.childId,
            status = item.status
        )
}
