/*
 * Carries a password, a confirmation code and policy acceptance as an integer, serialized by Gson
 * under snake_case keys.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class CreatePasswordRequest(
        @SerializedName("password")
        var password: String? = "",
        @SerializedName("confirmation_code")

        var confirmation_code:String? = "",

        @SerializedName("is_accept_policy")
        var isPolicyAccepted: Int? = 0
)
