/*
 * Gson model of an observation list with a total count that is zero when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationsResponse(
    @SerializedName("observations") val observations: List<ObservationRemote>? = emptyList(),
    @SerializedName("total") val total: Int? = 0
)
