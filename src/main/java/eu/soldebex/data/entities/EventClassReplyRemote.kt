/*
 * Maps a JSON reply with a name and nullable staff and children lists of attending users.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class EventClassReplyRemote(
    @SerializedName("name")
    val name: String?,
    @SerializedName("staff")
    val staff: List<AttendingUserRemote>?,
    @SerializedName("children")
    val children: List<AttendingUserRemote>?

)
