/*
 * Request body for saving one search history entry as type and value.
 */
package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName

data class SaveSearchHistoryRequest(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: String
)
