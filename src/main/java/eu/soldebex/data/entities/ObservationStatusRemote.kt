/*
 * Gson model of one status entry on an observation, with a name, a date string and a key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationStatusRemote(
    @SerializedName("name") val name: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("key") val key: String? = ""
)
