/*
 * Request to record a child's leave; all three fields have no default and must be non-null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildLeaveRemoteRequest(
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("note") val note: String
)
