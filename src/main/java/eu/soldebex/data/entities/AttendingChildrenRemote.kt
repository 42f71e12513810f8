/*
 * One child's attending answer with an optional note; isAttending is a nullable Boolean here,
 * unlike the string flag in AttendingRemote.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class AttendingChildrenRemote(
    @SerializedName("child_id")
    val childId: String? = null,
    @SerializedName("child_name")
    val childName: String? = null,
    @SerializedName("is_attending")
    val isAttending: Boolean? = null,
    @SerializedName("attending_note")
    val attendingNote: String? = null
)
