/*
 * Gson model of one day's opening and closing hour strings, with a weekend flag that defaults to
 * false.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SettingOpeningHourRemote(
    @SerializedName("day_name") val dayName: String? = "",
    @SerializedName("opening_hour") val openingHour: String? = "",
    @SerializedName("closing_hour") val closingHour: String? = "",
    @SerializedName("is_weekend") val isWeekend: Boolean? = false
)
