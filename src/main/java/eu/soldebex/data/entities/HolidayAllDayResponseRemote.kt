/*
 * Response carrying the list of holiday days, empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayAllDayResponseRemote(
    @SerializedName("days") val days: List<HolidayDayRemote>? = emptyList()
)
