package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * type is "facebook", "youtube" or any other text for a plain link.
 */
class LinkPreviewRemote(
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("image") val image: String? = "",
    @SerializedName("url") val url: String? = "",
    @SerializedName("type") val type: String? = ""
)
