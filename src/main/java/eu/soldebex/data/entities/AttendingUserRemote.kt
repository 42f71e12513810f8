/*
 * One invitee's reply: whether they replied and attend, a comment, and counts of children and
 * adults.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The id is numeric here, and isWithdrawn is filled from the is_past key.
 */
class AttendingUserRemote(
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("is_replied") val isReplied: Boolean? = false,
    @SerializedName("is_attending") val isAttending: Boolean? = false,
    @SerializedName("comment") val comment: String? = "",
    @SerializedName("children") val children: Int? = 0,
    @SerializedName("adults") val adults: Int? = 0,
    @SerializedName("is_past") val isWithdrawn: Boolean? = false
)
