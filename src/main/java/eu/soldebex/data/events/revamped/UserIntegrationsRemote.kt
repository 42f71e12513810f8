/*
 * User integration state, with zoomIntegration as a string that is null when absent.
 */
package eu.soldebex.data.events.revamped

import com.google.gson.annotations.SerializedName

data class UserIntegrationsRemote(
    @SerializedName("zoom_integration") val zoomIntegration: String? = null
)
