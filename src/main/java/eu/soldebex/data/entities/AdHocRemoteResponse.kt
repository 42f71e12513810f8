/*
 * Top-level ad hoc answer: the list of days, null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class AdHocRemoteResponse(
    @SerializedName("days")
    val days: List<AdHocDayRemote>? = null
)
