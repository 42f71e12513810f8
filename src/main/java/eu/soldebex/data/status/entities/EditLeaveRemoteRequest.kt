/*
 * Request body with a leave's new date and note, both sent as plain strings.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class EditLeaveRemoteRequest(
    @SerializedName("date") val date: String,
    @SerializedName("note") val note: String
)
