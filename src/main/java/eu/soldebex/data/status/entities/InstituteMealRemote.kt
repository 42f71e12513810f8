package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

/**
 * A meal with its sub meals, which have the same shape.
 */
class InstituteMealRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("items") val items: List<InstituteMealRemote>? = emptyList()
)
