/*
 * Maps a closing-day entry; the start and end dates stay raw strings, defaulting to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NewsFeedClosingDayRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("reason") val reason: String? = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("end_date") val endDate: String = ""
)
