/*
 * Parsed group membership that lists children and staff, each list empty by default. The three
 * counts are separate server fields and are not derived from the list sizes here.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.staff.entities.InstituteStaffRemote

class GroupMembersRemote(
    @SerializedName("children") val children: List<InstituteChildRemote>? = emptyList(),
    @SerializedName("staff") val staff: List<InstituteStaffRemote>? = emptyList(),
    @SerializedName("children_count") val childrenCount: Int? = 0,
    @SerializedName("staff_count") val staffCount: Int? = 0,
    @SerializedName("members_count") val membersCount: Int? = 0
)
