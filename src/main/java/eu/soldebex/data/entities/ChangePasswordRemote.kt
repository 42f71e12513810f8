/*
 * Request body for a password change; the property names match the snake_case JSON keys as they
 * stand.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChangePasswordRemote(
    @SerializedName("current_password") val current_password: String? = "",
    @SerializedName("new_password") val new_password: String? = "",
    @SerializedName("confirm_password") val confirm_password: String? = ""
)
