package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One child's answer for one holiday day; isAttending is "1" or "0" like AttendingRemote.
 */
class AttendingRemoteRequest(
    @SerializedName("child_id") val childId: String = "",
    @SerializedName("day_id") val dayId: String = "",
    @SerializedName("is_attending") val isAttending: String = "",
    @SerializedName("comment") val comment: String? = null
)
