/*
 * Mutable from–to pair sent in requests; as a data class it compares by value.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class HolidayReplyAttendanceRemoteRequest(
    @SerializedName("from")
    var from: String = "",
    @SerializedName("to")
    var to: String = ""
)
