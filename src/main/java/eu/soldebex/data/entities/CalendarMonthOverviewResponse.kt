/*
 * One day of a month overview: its date and the type strings marked on it.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CalendarMonthOverviewResponse(
    @SerializedName("date") val date: String? = "",
    @SerializedName("types") val types: List<String>? = emptyList()
)
