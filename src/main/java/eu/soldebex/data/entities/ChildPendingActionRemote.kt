package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * type is "event", "holiday" or "permission"; only the matching object is sent.
 */
class ChildPendingActionRemote(
    @SerializedName("type") val type: String? = "",
    @SerializedName("event") val event: EventModelRemoteData? = null,
    @SerializedName("holiday") val holiday: HolidayFeedbackRemote? = null,
    @SerializedName("permission") val permission: ChildPermissionRemote? = null
)
