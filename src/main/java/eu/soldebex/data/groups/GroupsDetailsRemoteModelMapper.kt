/*
 * Converts group details between the remote and domain forms by composing three injected mappers:
 * one for the group itself, one shared by current and future children, and one for staff.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.entities.GroupsModel
import eu.soldebex.data.entities.ClassChildRemote
import eu.soldebex.data.entities.ClassStaffRemote
import eu.soldebex.data.entities.GroupsDetailsRemote
import eu.soldebex.data.entities.GroupsRemote

class GroupsDetailsRemoteModelMapper(
    private val groupsModelMapper: ModelMapper<GroupsRemote, GroupsModel>,
    private val childModelMapper: ModelMapper<ClassChildRemote, ClassChild>,
    private val staffModelMapper: ModelMapper<ClassStaffRemote, ClassStaff>
) : ModelMapper<GroupsDetailsRemote, GroupsDetails> {

    /**
     * A missing group becomes GroupsModel() and null totals become 0. Totals are kept as sent, so
     * totalCurrentChildren 25 stays 25 even when currentChildren holds 10 entries. Lists go
     * through mapFromWith with their nullable remote values.
     */
    override fun mapFrom(from: GroupsDetailsRemote) = GroupsDetails(
        groupsModel = from.group?.mapFromWith(groupsModelMapper) ?: GroupsModel(),
        currentChildren = mapFromWith(from.currentChildren, childModelMapper),
        futureChildren = mapFromWith(from.futureChildren, childModelMapper),
        staff = mapFromWith(from.staff, staffModelMapper),
        totalCurrentChildren = from.totalCurrentChildren ?: 0,
        totalFutureChildren = from.totalFutureChildren ?: 0,
        totalStaff = from.totalStaff ?: 0
    )

    /**
     * Every field is written, so the group is always mapped, even when it is the empty
     * GroupsModel() made by mapFrom. Totals pass through unchanged.
     */
    override fun mapTo(to: GroupsDetails) = GroupsDetailsRemote(
        group = to.groupsModel.mapToWith(groupsModelMapper),
        currentChildren = to.currentChildren.mapToWith(childModelMapper),
        futureChildren = to.futureChildren.mapToWith(childModelMapper),
        staff = to.staff.mapToWith(staffModelMapper),
        totalCurrentChildren = to.totalCurrentChildren,
        totalFutureChildren = to.totalFutureChildren,
        totalStaff = to.totalStaff
    )
}
