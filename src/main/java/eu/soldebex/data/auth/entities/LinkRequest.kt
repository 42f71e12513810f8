package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

/**
 * Asks for an activation or reset-password link; a null field is left out of the body.
 */
data class LinkRequest(
    @SerializedName("email") val email: String?,
    @SerializedName("mobile") val mobile: String? = null
)
