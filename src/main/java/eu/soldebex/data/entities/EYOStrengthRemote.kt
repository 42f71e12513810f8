/*
 * Parsed strength entry holding id, title, color and abbreviation strings, each empty when its key
 * is missing.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EYOStrengthRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("color") val color: String? = "",
    @SerializedName("abbreviation") val abbreviation: String? = ""
)
