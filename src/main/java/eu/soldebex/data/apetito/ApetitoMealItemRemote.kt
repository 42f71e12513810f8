/*
 * Describes one meal item as Gson reads it from the server, with each property bound to its JSON
 * key through SerializedName.
 */
package eu.soldebex.data.apetito

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so ApetitoMealDetailsRemoteModelMapper checks each one for null
 * before building the domain item.
 */
data class ApetitoMealItemRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("icons") val icons: List<String>? = emptyList(),
    @SerializedName("allergies") val allergies: List<String>? = emptyList(),
    @SerializedName("ingredients") val ingredients: List<String>? = emptyList(),
    @SerializedName("photo") val photo: String? = "",
    @SerializedName("is_apetito") val isApetito: Boolean? = false,
    @SerializedName("additives") val additives: List<String>? = emptyList(),
    @SerializedName("has_note") val hasNote: Boolean? = false
)
