/*
 * Builds GroupMembers in one direction only, as a UniModelMapper. Children go through the injected
 * mapper, staff are built inline and the counts are taken as sent.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteStaff
import eu.soldebex.data.entities.GroupMembersRemote
import eu.soldebex.data.entities.InstituteChildRemote

/**
 * The children and staff of a group with their counts.
 */
class GroupMembersRemoteModelMapper(
    private val childModelMapper: ModelMapper<InstituteChildRemote, InstituteChild>
) : UniModelMapper<GroupMembersRemote, GroupMembers> {

    /**
     * Null lists become empty and null counts become 0. Counts are not recomputed from the lists:
     * a childrenCount of 40 stays 40 even if only 3 children arrive. Staff keep only their id and
     * full name, with null turned into "".
     */
    override fun mapFrom(from: GroupMembersRemote) = GroupMembers(
        children = from.children.orEmpty().mapFromWith(childModelMapper),
        staff = from.staff.orEmpty().map { InstituteStaff(it.id.orEmpty(), it.fullName.orEmpty()) },
        childrenCount = from.childrenCount ?: 0,
        staffCount = from.staffCount ?: 0,
        membersCount = from.membersCount ?: 0
    )
}
