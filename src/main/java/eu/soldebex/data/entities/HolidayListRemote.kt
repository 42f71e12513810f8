/*
 * Gson model splitting holidays into past and upcoming lists; either may be null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class HolidayListRemote(
    @SerializedName("past")
    var past: List<HolidayFeedbackRemote>? = emptyList(),
    @SerializedName("upcoming")
    var upcoming: List<HolidayFeedbackRemote>? = emptyList()
)
