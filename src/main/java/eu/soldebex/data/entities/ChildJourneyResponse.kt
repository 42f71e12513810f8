/*
 * One page of a child's journey entries together with the two years check. Both page numbers
 * default to 0, so a response without them reads as currentPage equal to lastPage.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildJourneyResponse(
    @SerializedName("child_journey_remote_data") val childJourneyRemoteData: List<ChildJourneyRemote>? = emptyList(),
    @SerializedName("two_years_check") val twoYearsCheck: TwoYearsCheckRemote? = null,
    @SerializedName("last_page") val lastPage: Int? = 0,
    @SerializedName("current_page") val currentPage: Int? = 0
)
