/*
 * Gson shape of one meal in a day's plan: its items, icons as strings and a boolean flag. Missing
 * keys give empty lists and false.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.apetito.ApetitoMealItemRemote

class ApetitoMealDetailsRemoteModel(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("items") val items: List<ApetitoMealItemRemote>? = emptyList(),
    @SerializedName("has_apetito_item") val hasApetitoItem: Boolean? = false,
    @SerializedName("icons") val icons: List<String>? = emptyList()
)
