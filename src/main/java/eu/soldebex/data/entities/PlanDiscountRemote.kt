/*
 * Gson data class for a discount with a Double percentage and an active flag, shared by charges,
 * items, packages and sessions.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class PlanDiscountRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("percentage")
    val percentage: Double? = null,
    @SerializedName("is_active")
    val isActive: Boolean? = null
)
