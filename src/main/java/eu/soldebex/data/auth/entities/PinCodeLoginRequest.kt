package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

/**
 * token is the access token stored for the account the pin code unlocks, not the one of the
 * session, so it travels in the body.
 */
data class PinCodeLoginRequest(
    @SerializedName("pin_code") val pinCode: String,
    @SerializedName("token") val token: String
)
