/*
 * Event reply body: extra children and adults as strings plus per-child attendance, all defaulting
 * to null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class UserReplyRequest(
    @SerializedName("extra_children")
    val extraChildren: String? = null,
    @SerializedName("extra_adults")
    val extraAdults: String? = null,
    @SerializedName("children")
    val children: List<AttendingChildrenRemote>? = null
)
