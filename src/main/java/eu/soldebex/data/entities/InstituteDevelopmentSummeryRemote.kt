/*
 * Development summary counts: with and without observations, and ahead, behind or on track. All of
 * them are delivered as strings rather than numbers.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstituteDevelopmentSummeryRemote(
    @SerializedName("with_out_observations") val withOutObservations: String? = "",
    @SerializedName("ahead") val ahead: String? = "",
    @SerializedName("behind") val behind: String? = "",
    @SerializedName("on_track") val onTrack: String? = "",
    @SerializedName("with_observations") val withObservations: String? = ""
)
