/*
 * Batches toilet and diaper entries under one items array per request.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class ReportToiletDiaperRequest(
    @SerializedName("items") val items: List<ReportToiletDiaperItemRemote>
)
