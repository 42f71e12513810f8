package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayFeedbackRemote(
    @SerializedName("days") val days: List<DayRemote>? = emptyList()
)
