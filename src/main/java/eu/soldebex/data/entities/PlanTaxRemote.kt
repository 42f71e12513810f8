/*
 * Gson data class for a tax with an id, a name and a Double percentage.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class PlanTaxRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("percentage")
    val percentage: Double? = null
)
