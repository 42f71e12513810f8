/*
 * One child's numeric id paired with the day strings that child attends, as JSON.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class ChildAttendingDaysRemote(
    @SerializedName("child_id") val childId: Int,
    @SerializedName("attending_days") val attendingDays: List<String>
)
