/*
 * Gson model of a recipient a document is shared with. It carries the current sharing level and a
 * sharingLevels list of level strings, empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SharedDocumentRecipientRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("sharing_level") val sharingLevel: String? = "",
    @SerializedName("sharing_levels") val sharingLevels: List<String>? = emptyList()
)
