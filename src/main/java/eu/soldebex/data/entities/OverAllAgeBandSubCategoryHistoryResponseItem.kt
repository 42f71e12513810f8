/*
 * Gson model of one history entry of a sub-category: when it was observed, plus the age band and
 * strength, both nullable.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class OverAllAgeBandSubCategoryHistoryResponseItem(
    @SerializedName("observed_at") val observedAt: String? = "",
    @SerializedName("age_band") val ageBand: AgeBandRemote? = null,
    @SerializedName("strength") val strength: EYOStrengthRemote? = null
)
