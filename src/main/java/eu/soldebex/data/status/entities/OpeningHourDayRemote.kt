package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

/**
 * Hours are server times ("HH:mm:ss").
 */
class OpeningHourDayRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("day_name") val dayName: String? = "",
    @SerializedName("opening_hour") val openingHour: String? = "",
    @SerializedName("closing_hour") val closingHour: String? = "",
    @SerializedName("is_weekend") val isWeekend: Boolean? = false
)
