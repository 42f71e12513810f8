/*
 * Holds the Zoom login link string, null when the server omits it.
 */
package eu.soldebex.data.events.revamped

import com.google.gson.annotations.SerializedName

data class ZoomLoginLinkRemote(
    @SerializedName("link") val link: String? = null
)
