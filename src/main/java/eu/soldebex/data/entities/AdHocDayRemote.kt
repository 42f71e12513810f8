/*
 * One day of ad hoc bookings: its date, a note and the items booked that day.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class AdHocDayRemote(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("note")
    val note: String? = null,
    @SerializedName("items")
    val items: List<AdHocItemRemote>? = null
)
