/*
 * Gson model of a pricing group; it is a data class with mutable, nullable id, name and active
 * flag.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class PricingGroupRemote(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("is_active")
    var isActive: Boolean?,
)
