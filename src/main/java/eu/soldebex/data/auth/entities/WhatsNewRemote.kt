/*
 * Gson response with a count and a url; absent fields keep their defaults.
 */
package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

class WhatsNewRemote(
    @SerializedName("count") val count: Int? = 0,
    @SerializedName("url") val url: String? = ""
)
