/*
 * Gson model pairing a child id with a mood status string, both empty by default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportChildMoodItemModelRemote(
    @SerializedName("child_id") val childId: String = "",
    @SerializedName("status") val status: String = ""
)
