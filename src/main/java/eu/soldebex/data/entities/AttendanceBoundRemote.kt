/*
 * Time bounds for attendance: start, end, current and closing times, all as strings defaulting to
 * "".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AttendanceBoundRemote(
    @SerializedName("start_time") val startTime: String? = "",
    @SerializedName("end_time") val endTime: String? = "",
    @SerializedName("current_time") val currentTime: String? = "",
    @SerializedName("closing_time") val closingTime: String? = ""
)
