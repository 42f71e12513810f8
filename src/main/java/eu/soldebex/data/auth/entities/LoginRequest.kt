/*
 * Gson request body for password login, sent as email_or_mobile and password.
 */
package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email_or_mobile") val emailOrMobile: String,
    @SerializedName("password") val password: String
)
