/*
 * Converts a domain GroupsDetails into the same OverviewDetails entity the class mapper produces,
 * placing groupsModel in the group slot, copying children, staff and totals unchanged, and tagging
 * the result as GROUP so it is marked as a group rather than a class.
 */
package eu.soldebex.android.app.overview.model

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.GroupsDetails

import eu.soldebex.android.app.entities.OverviewDetails

class OverviewGroupDetailsMapper : ModelMapper<GroupsDetails, OverviewDetails> {

    /**
     * The builder chain is the same as the class mapper's except for the group slot and the type
     * tag.
     */
    override fun mapFrom(from: GroupsDetails): OverviewDetails {
        return OverviewDetails.Builder()
                .group(from.groupsModel)
                .currentChildren(from.currentChildren).futureChildren(from.futureChildren)
                .staff(from.staff)
                .totalCurrentChildren(from.totalCurrentChildren).totalFutureChildren(from.totalFutureChildren)
                .totalStaff(from.totalStaff)
                .type(OverviewDetails.TYPE.GROUP)
                .build()
    }

    override fun mapTo(to: OverviewDetails): GroupsDetails = TODO("not implemented")
}
