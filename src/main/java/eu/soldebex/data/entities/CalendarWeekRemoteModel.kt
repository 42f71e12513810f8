/*
 * One calendar week from the server: its week label, the current day, the start date, the first
 * and last day, and the nested day models read from "calendar_day_remote_model".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CalendarWeekRemoteModel(
    @SerializedName("week") val week: String? = "",
    @SerializedName("current_day") val currentDay: String? = "",
    @SerializedName("start_date") val startDate: String? = "",
    @SerializedName("start_day") val startDay: String? = "",
    @SerializedName("end_day") val endDay: String? = "",
    @SerializedName("calendar_day_remote_model") val calendarDayRemoteModel: List<CalendarDaysRemoteModel>? = emptyList()
)
