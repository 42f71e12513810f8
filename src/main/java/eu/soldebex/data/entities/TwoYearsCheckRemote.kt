/*
 * Gson model of a two-years check: a date, the has flag, an optional newsfeed item and author, and
 * an observation status string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class TwoYearsCheckRemote(
    @SerializedName("date") val date: String? = "",
    @SerializedName("has") val has: Boolean? = false,
    @SerializedName("newsfeed") val newsfeed: ChildJourneyNewsfeedRemote? = null,
    @SerializedName("two_years_author_remote") val twoYearsAuthorRemote: TwoYearsAuthorRemote? = null,
    @SerializedName("observation_status") val observationStatus: String? = ""
)
