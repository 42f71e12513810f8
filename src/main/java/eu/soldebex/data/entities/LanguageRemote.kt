/*
 * Supported language with a numeric id, display name, code, text direction and PNG and SVG flag
 * images. Every field is non-nullable with a default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class LanguageRemote(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("code") val code: String = "",
    @SerializedName("direction") val direction: String = "",
    @SerializedName("flag_png") val flagPng: String = "",
    @SerializedName("flag_svg") val flagSvg: String = ""
)
