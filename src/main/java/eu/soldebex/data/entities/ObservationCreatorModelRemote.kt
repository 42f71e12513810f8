/*
 * Gson model of a person linked as creator or poster, used by observation lists and survey items,
 * with id, name, avatar and type.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ObservationCreatorModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("type") val type: String? = ""
)
