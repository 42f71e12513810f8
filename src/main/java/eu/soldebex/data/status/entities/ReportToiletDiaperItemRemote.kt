/*
 * One child's toilet or diaper entry, with status and type sent as free strings.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class ReportToiletDiaperItemRemote(
    @SerializedName("child_id") val childId: String,
    @SerializedName("status") val status: String,
    @SerializedName("type") val type: String
)
