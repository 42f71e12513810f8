/*
 * One sleep or wake-up entry for a child: an integer type code, a date-time string and a free
 * comment.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class ReportSleepWakeupItemRemote(
    @SerializedName("child_id") val childId: String,
    @SerializedName("type") val type: Int,
    @SerializedName("date_time") val dateTime: String,
    @SerializedName("comment") val comment: String
)
