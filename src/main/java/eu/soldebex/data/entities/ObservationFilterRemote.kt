/*
 * Gson model of a named observation filter identified by key, carrying its key and value entries
 * in data.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationFilterRemote(
    @SerializedName("key") val key: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("data") val data: List<ObservationFilterItemRemote>? = emptyList()
)
