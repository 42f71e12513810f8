/*
 * Gson model of a start and end time pair, kept as raw strings without parsing.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class OpeningHoursRemote(
    @SerializedName("start_time") val startTime: String? = "",
    @SerializedName("end_time") val endTime: String? = ""
)
