/*
 * Gson data class for one day of a plan: its number, name and abbreviation, start and end times,
 * and the sessions and items listed for it.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null. Times are raw strings, and sessions and items are kept in separate
 * lists.
 */
data class PlanDayRemote(
    @SerializedName("day_number")
    val dayNumber: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("abbreviation")
    val abbreviation: String? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("sessions")
    val sessions: List<PlanSessionRemote>? = null,
    @SerializedName("items")
    val items: List<PlanItemRemote>? = null
)
