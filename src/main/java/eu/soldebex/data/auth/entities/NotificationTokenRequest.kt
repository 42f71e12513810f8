/*
 * Gson request body carrying a notification token under the token key.
 */
package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

data class NotificationTokenRequest(
    @SerializedName("token") val token: String
)
