/*
 * One boarding link: id, title and url, each defaulting to an empty string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class BoardingLinksResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("url") val url: String? = ""
)
