/*
 * Gson maps one attendance calendar day from JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * timeFrame starts as an empty time frame unless one is passed.
 */
data class ChildAttendanceCalendarResponse(
    @SerializedName("date") var date: String? = "",
    @SerializedName("day_info") var dayInfo: String? = "",
    @SerializedName("time_frame") var timeFrame: ChildAttendanceTimeFrameRemoteModel? = ChildAttendanceTimeFrameRemoteModel(),
)
