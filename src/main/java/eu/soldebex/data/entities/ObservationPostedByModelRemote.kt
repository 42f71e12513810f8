/*
 * Gson model of the user who posted an observation, read from the posted_by key of
 * ObservationDetailsRemoteResponse.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationPostedByModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = ""
)
