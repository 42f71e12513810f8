/*
 * Wraps sleep and wake-up entries under items, so several children go in one call.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class ReportSleepWakeupRequest(
    @SerializedName("items") val items: List<ReportSleepWakeupItemRemote>
)
