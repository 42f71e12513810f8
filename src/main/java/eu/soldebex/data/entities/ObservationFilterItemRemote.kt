/*
 * Gson model of one key and value entry inside an observation filter.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationFilterItemRemote(
    @SerializedName("key") val key: String? = "",
    @SerializedName("value") val value: String? = ""
)
